-- The sample device database that the vendor-service stand-in serves. Build the file with:
--   rm -f stubs/service/xryLibrary1907 && sqlite3 stubs/service/xryLibrary1907 < stubs/service/xryLibrary1907.sql
-- and set R.string.md5_of_db_for_version to its MD5.
-- Support codes: 1 and 8 full, 2 and 6 not supported, 3 and 5 not available, 7 partial,
-- 9 not tested, 99 supported.
CREATE TABLE models(model_id INTEGER PRIMARY KEY, name TEXT, network TEXT, os TEXT,
    rec_media INTEGER, logical_cable_id INTEGER, physical_cable_id INTEGER);
CREATE TABLE cables(pk INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE cableadapters(CableId INTEGER, AdapterId INTEGER);
CREATE TABLE features_logical(model_id INTEGER, contacts_sim INTEGER, calls_sim INTEGER,
    sms_sim INTEGER, contacts INTEGER, calls INTEGER, calendar INTEGER, sms INTEGER, mms INTEGER,
    email INTEGER, files INTEGER, memcard INTEGER);
CREATE TABLE features_physical(model_pk INTEGER, contacts INTEGER, calls INTEGER,
    calendar INTEGER, sms INTEGER, mms INTEGER, email INTEGER, files INTEGER);
CREATE TABLE english_strings(id INTEGER PRIMARY KEY, string TEXT);
CREATE TABLE otherinfo_dumping(model_id INTEGER, string_id INTEGER, seq INTEGER);
CREATE TABLE otherinfo_logical(model_id INTEGER, string_id INTEGER);
CREATE TABLE otherinfo_physical(model_id INTEGER, string_id INTEGER);
CREATE TABLE otherinfo_security(model_id INTEGER, string_id INTEGER);
CREATE TABLE app_os(os_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE app_category(id INTEGER PRIMARY KEY, type TEXT);
CREATE TABLE apps(app_id INTEGER PRIMARY KEY, app_name TEXT, app_os_id INTEGER, type_id INTEGER,
    version TEXT);
CREATE TABLE app_features(app_id INTEGER, string_id INTEGER, type INTEGER);
CREATE TABLE otherinfo_app(app_id INTEGER, string_id INTEGER);

-- Alpha One: every kind of row, a logical cable with an adapter.
-- Beta Talk: records over Bluetooth (rec_media 2), logical features only.
-- Gamma Mini: no feature or note rows, so the defaults apply.
INSERT INTO models VALUES (1, 'Alpha One', 'GSM/LTE', 'Android 13', 1, 1, 2);
INSERT INTO models VALUES (2, 'Beta Talk', 'CDMA', 'Feature OS', 2, 2, NULL);
INSERT INTO models VALUES (3, 'Gamma Mini', 'LTE', 'iOS 16', 0, NULL, NULL);
INSERT INTO cables VALUES (1, 'USB-C cable'), (2, 'Micro-USB cable'), (3, 'Adapter X1');
INSERT INTO cableadapters VALUES (1, 3);
INSERT INTO features_logical VALUES (1, 8, 7, 2, 1, 99, 3, 8, 5, 9, 6, 8);
INSERT INTO features_logical VALUES (2, 1, 1, 1, 8, 8, 2, 8, 2, 2, 2, 7);
INSERT INTO features_physical VALUES (1, 8, 8, 7, 1, 2, 9, 99);

INSERT INTO english_strings VALUES
    (1, 'Connect the cable and select file transfer.'),
    (2, 'Keep the screen unlocked.'),
    (3, 'Logical extraction reads the user data.'),
    (4, 'Decoding covers the file system image.'),
    (5, 'The security code can be bypassed.'),
    (10, 'Chat messages'),
    (11, 'Call logs'),
    (12, 'Attachments'),
    (13, 'Contact list'),
    (20, 'Messages are decoded from this version on.'),
    (21, 'Media files are not decoded.'),
    (22, 'Older builds keep their data in the cloud.');
INSERT INTO otherinfo_dumping VALUES (1, 1, 2), (1, 2, 1);
INSERT INTO otherinfo_logical VALUES (1, 3);
INSERT INTO otherinfo_physical VALUES (1, 4);
INSERT INTO otherinfo_security VALUES (1, 5);

-- ChatBox on Android has two versions, the older one without a version name.
INSERT INTO app_os VALUES (1, 'Android'), (2, 'iOS');
INSERT INTO app_category VALUES (1, 'Messaging'), (2, 'Social');
INSERT INTO apps VALUES
    (10, 'ChatBox', 1, 1, NULL),
    (12, 'ChatBox', 1, 1, '5.2'),
    (13, 'ChatBox', 2, 1, '4.0'),
    (14, 'PhotoShare', 1, 2, '2.1'),
    (15, 'PhotoShare', 2, 2, '2.0');
INSERT INTO app_features VALUES
    (12, 10, 8), (12, 11, 7), (12, 12, 6),
    (10, 10, 7), (10, 11, 2),
    (13, 10, 8), (13, 13, 99),
    (14, 13, 1), (14, 12, 9),
    (15, 13, 3);
INSERT INTO otherinfo_app VALUES (12, 20), (12, 21), (10, 22), (13, 20);
