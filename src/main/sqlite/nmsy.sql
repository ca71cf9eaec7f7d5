-- Schema of the prebuilt database res/raw/nmsy.s3db (DatabaseHelper copies it to nmsy.s3db):
-- the tables that no CREATE TABLE in the code makes. Build: sqlite3 nmsy.s3db < nmsy.sql
PRAGMA page_size = 1024;
CREATE TABLE item(id integer, code text, name text, isshowing text, status text, userId text);
CREATE TABLE userlogin(id text, taxCode text, accountName text, nickName text);
CREATE TABLE user(id text, name text, password text, type text, isAuto text, companyName text, isCert text);
CREATE TABLE log(id integer primary key autoincrement, code text, ttCount integer default 0, szxcCount integer default 0, zhzxCount integer default 0, swfcCount integer default 0, kjksCount integer default 0, fpcxCount integer default 0, fgcxCount integer default 0, wjcxCount integer default 0, lccxCount integer default 0, sxtCount integer default 0, timeCount integer default 0);
CREATE TABLE news(id text, name text, summary text, typeid text);
CREATE TABLE clock(_id integer primary key autoincrement, isopen text, date text, time text, isrepeat text, isvabrate text, rings text, uri text, content text);
CREATE TABLE t_records(id integer primary key autoincrement, title text, content text, record_date text, remind_time text, remind text, shake text, ring text);
CREATE TABLE record(etTitle text);
CREATE TABLE area(id integer, name text, father_id text);
CREATE TABLE bigcode(id integer, name text);
CREATE TABLE smallcode(id integer, name text, bigcode_id integer);
