package com.velnovik.db.objects;

import java.io.Serializable;

/**
 * Multi Row DB Model Data Class: one key and value of the project_properties table
 */
public class ProjectProperties implements Serializable
{
    int                 id;
    String              key,
                        value;
    int                 section;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    //--------------------------------
    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    //--------------------------------
    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    //--------------------------------
    public int getSection()
    {
        return section;
    }

    public void setSection(int section)
    {
        this.section = section;
    }
}
