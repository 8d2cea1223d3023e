-- Makes the bundled database src/main/assets/exercise_calculator.db (DBManager.CheckDBCreation copies it on first start):
--   rm -f src/main/assets/exercise_calculator.db && sqlite3 src/main/assets/exercise_calculator.db < src/main/assets/exercise_calculator.sql
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE settings (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    enableSimpleTracking INTEGER,
    isPro INTEGER,
    enableMeasurementImperial INTEGER,
    adCountdown1 INTEGER,
    adCountdown2 INTEGER,
    adCountdown3 INTEGER,
    theme INTEGER,
    goal REAL,
    vData1 TEXT,
    vData2 TEXT,
    vData3 TEXT,
    useCount INTEGER);
-- The Settings field defaults
INSERT INTO settings (enableSimpleTracking, isPro, enableMeasurementImperial, adCountdown1, adCountdown2, adCountdown3, theme, goal, vData1, vData2, vData3, useCount)
    VALUES (0, 0, 1, 3, 3, 3, 0, 0, '', '', '', 0);

CREATE TABLE tracker_log (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    value REAL,
    date INTEGER,
    notes TEXT,
    feeling_image TEXT,
    feeling_color INTEGER,
    vData1 TEXT,
    vData2 TEXT);

CREATE TABLE project_properties (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    measurement TEXT,
    value TEXT,
    section INTEGER);

-- AndroidSQLiteDBHelper.DATABASE_VERSION
PRAGMA user_version = 4;
