-- 即时通讯(TDH Messenger)数据库的替代：MsgFunc 写入的消息表
CREATE TABLE IF NOT EXISTS textmessages (
    sender         VARCHAR(100),
    receiver       VARCHAR(100),
    messageid      INT,
    senddatetime   FLOAT,
    fontstr        VARCHAR(100),
    messagestr     VARCHAR(4000),
    isreaded       INT
);
