-- Schema of res/raw/nmsy.s3db (R.raw.nmsy), the database DatabaseHelper copies on first use.
-- Only the tables the code reads and never creates; DatabaseHelper creates or alters the rest.
-- Rebuild: rm -f ../res/raw/nmsy.s3db && sqlite3 ../res/raw/nmsy.s3db < nmsy.sql
CREATE TABLE item (id INTEGER, code TEXT, name TEXT, isshowing TEXT, status TEXT, userId TEXT);
CREATE TABLE userlogin (id TEXT, taxCode TEXT, accountName TEXT, nickName TEXT);
CREATE TABLE user (id TEXT, name TEXT, password TEXT, type TEXT, isAuto TEXT, companyName TEXT, isCert TEXT);
CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT,
  ttCount INTEGER DEFAULT 0, szxcCount INTEGER DEFAULT 0, zhzxCount INTEGER DEFAULT 0,
  swfcCount INTEGER DEFAULT 0, kjksCount INTEGER DEFAULT 0, fpcxCount INTEGER DEFAULT 0,
  fgcxCount INTEGER DEFAULT 0, wjcxCount INTEGER DEFAULT 0, lccxCount INTEGER DEFAULT 0,
  sxtCount INTEGER DEFAULT 0, timeCount INTEGER DEFAULT 0);
CREATE TABLE news (id TEXT, name TEXT, summary TEXT, typeid TEXT);
CREATE TABLE clock (_id INTEGER PRIMARY KEY AUTOINCREMENT, isopen TEXT, date TEXT, time TEXT,
  isrepeat TEXT, isvabrate TEXT, rings TEXT, uri TEXT, content TEXT);
CREATE TABLE t_records (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT,
  record_date TEXT, remind_time TEXT, remind TEXT, shake TEXT, ring TEXT);
CREATE TABLE record (etTitle TEXT);
CREATE TABLE area (id INTEGER, name TEXT, father_id INTEGER);
CREATE TABLE bigcode (id INTEGER, name TEXT);
CREATE TABLE smallcode (id INTEGER, name TEXT, bigcode_id INTEGER);
