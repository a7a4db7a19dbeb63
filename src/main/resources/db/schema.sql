-- 框架库结构（代码所用的表），H2 替代库（MODE=MSSQLServer）在启动时载入。
DROP ALL OBJECTS;
CREATE TABLE T_APP (
    APPID          VARCHAR(50) NOT NULL,
    URL            VARCHAR(500),
    FWADDR         VARCHAR(500),
    APPMC          VARCHAR(200),
    APPJC          VARCHAR(100),
    JDBCNAME       VARCHAR(100),
    PRIMARY KEY (APPID)
);
CREATE TABLE T_APP_SYN (
    WSDL           VARCHAR(500),
    LX             VARCHAR(20),
    SFJY           VARCHAR(20)
);
CREATE TABLE TS_FYMC (
    FYDM           VARCHAR(50) NOT NULL,
    FYMC           VARCHAR(200),
    FYJB           VARCHAR(20),
    FYDC           VARCHAR(100),
    FJM            VARCHAR(100),
    DM             SMALLINT,
    FYJC           VARCHAR(200),
    SFJY           VARCHAR(20),
    PRIMARY KEY (FYDM)
);
CREATE TABLE TS_DM (
    KIND           VARCHAR(50) NOT NULL,
    CODE           VARCHAR(50) NOT NULL,
    MC             VARCHAR(500),
    BT             VARCHAR(200),
    SFJY           VARCHAR(20),
    PRIMARY KEY (KIND, CODE)
);
CREATE TABLE TS_BZDM (
    KIND           VARCHAR(50) NOT NULL,
    CODE           VARCHAR(50) NOT NULL,
    MC             VARCHAR(200),
    PXH            INT,
    SFJY           VARCHAR(20),
    VER            VARCHAR(100),
    KIN09          VARCHAR(100),
    PRIMARY KEY (KIND, CODE)
);
CREATE TABLE TS_VERSION (
    CPID           VARCHAR(50),
    BBH            VARCHAR(50),
    CPMC           VARCHAR(200),
    FBRQ           VARCHAR(30)
);
CREATE TABLE T_DEPART (
    WSXXBGK        VARCHAR(100),
    BMDM           VARCHAR(50) NOT NULL,
    DWDM           VARCHAR(50),
    BMID           VARCHAR(50),
    BMMC           VARCHAR(200),
    BMJC           VARCHAR(200),
    PCFT           VARCHAR(100),
    SFJY           VARCHAR(20),
    BMBS           BIGINT,
    PXH            INT,
    DEPTID         VARCHAR(50),
    FBMDM          VARCHAR(50),
    LXRR           VARCHAR(100),
    LXDH           VARCHAR(100),
    SFLAST         VARCHAR(20),
    LASTUPDATE     DATETIME,
    PRIMARY KEY (BMDM)
);
CREATE TABLE T_USER (
    YHDM           VARCHAR(50) NOT NULL,
    DWDM           VARCHAR(50),
    YHID           VARCHAR(50),
    YHXM           VARCHAR(200),
    YHBM           VARCHAR(100),
    RYGH           VARCHAR(100),
    BS             BIGINT,
    YHDH           VARCHAR(100),
    LXFS           VARCHAR(100),
    PXH            INT,
    SFJY           VARCHAR(20),
    YHZP           BLOB,
    YHQM           BLOB,
    KJMENU         VARCHAR(2000),
    QSJS           VARCHAR(100),
    YHZW           VARCHAR(100),
    YHKL           VARCHAR(100),
    GZSJ           VARCHAR(10),
    CSRQ           VARCHAR(10),
    JYSJ           VARCHAR(10),
    SFTB           VARCHAR(20),
    SFSPZ          VARCHAR(20),
    SFPSY          VARCHAR(20),
    GXBM           VARCHAR(100),
    YHXB           VARCHAR(100),
    SFZHM          VARCHAR(30),
    RYBZ           VARCHAR(20),
    MZ             VARCHAR(100),
    HYZK           VARCHAR(100),
    WHCD           VARCHAR(100),
    ZZMM           VARCHAR(100),
    RYDJ           VARCHAR(100),
    XZJB           VARCHAR(100),
    FLZW           VARCHAR(100),
    USERID         VARCHAR(50),
    MD5            VARCHAR(64),
    SFXN           VARCHAR(20),
    XMQP           VARCHAR(100),
    XMSZM          VARCHAR(100),
    LASTUPDATE     DATETIME,
    QTLXFF         VARCHAR(100),
    WSXXBGK        VARCHAR(100),
    SFDL           VARCHAR(20),
    PRIMARY KEY (YHDM)
);
CREATE TABLE T_USER_CA (
    YHDM           VARCHAR(50),
    CADM           VARCHAR(50)
);
CREATE TABLE T_ROLE (
    AJJS           VARCHAR(100),
    JSDM           VARCHAR(50) NOT NULL,
    MC             VARCHAR(200),
    KJMENU         VARCHAR(2000),
    YYDM           VARCHAR(50),
    SFJY           VARCHAR(20),
    FLAG           VARCHAR(20),
    PXH            INT,
    LB             VARCHAR(20),
    PRIMARY KEY (JSDM)
);
CREATE TABLE T_USERROLE (
    YHDM           VARCHAR(50) NOT NULL,
    JSDM           VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50),
    PRIMARY KEY (YHDM, JSDM)
);
CREATE TABLE T_MODULE (
    GNDM           VARCHAR(50) NOT NULL,
    FDM            VARCHAR(50),
    MC             VARCHAR(200),
    SM             VARCHAR(2000),
    LB             VARCHAR(20),
    SFJY           VARCHAR(20),
    URL            VARCHAR(500),
    PXH            INT,
    KJFS           VARCHAR(20),
    XDFW           VARCHAR(2000),
    DKFS           VARCHAR(20),
    AJZTFW         VARCHAR(2000),
    SYAJLX         VARCHAR(2000),
    YJD            VARCHAR(20),
    YYDM           VARCHAR(50),
    GNTB           VARCHAR(200),
    CYGN           VARCHAR(20),
    PRIMARY KEY (GNDM)
);
CREATE TABLE T_USERAUTH (
    YHDM           VARCHAR(50) NOT NULL,
    GNDM           VARCHAR(50) NOT NULL,
    FLAG           VARCHAR(20),
    PRIMARY KEY (YHDM, GNDM)
);
CREATE TABLE T_ROLEAUTH (
    JSDM           VARCHAR(50) NOT NULL,
    GNDM           VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50) NOT NULL,
    FLAG           VARCHAR(20),
    PRIMARY KEY (JSDM, GNDM, FYDM)
);
CREATE TABLE TU_XTQX (
    FYDM           VARCHAR(50) NOT NULL,
    GNDM           VARCHAR(50) NOT NULL,
    LB             VARCHAR(20),
    FLAG           VARCHAR(20),
    PRIMARY KEY (FYDM, GNDM)
);
CREATE TABLE TU_MENU (
    ID             VARCHAR(50) NOT NULL,
    GNDM           VARCHAR(50),
    YYDM           VARCHAR(50),
    SFJY           VARCHAR(20),
    MC             VARCHAR(200),
    PIC            VARCHAR(200),
    PID            VARCHAR(50),
    URL            VARCHAR(500),
    PXH            INT,
    DKFS           VARCHAR(20),
    FYDM           VARCHAR(50),
    JSDM           VARCHAR(2000),
    PRIMARY KEY (ID)
);
CREATE TABLE T_USERFUNC (
    YHDM           VARCHAR(50),
    GNDM           VARCHAR(50),
    PXH            INT
);
CREATE TABLE TU_YXIP (
    DM             VARCHAR(50),
    YXIP           VARCHAR(100),
    PXH            VARCHAR(100)
);
CREATE TABLE T_DLTS (
    FYDM           VARCHAR(50),
    YYDM           VARCHAR(50),
    XH             VARCHAR(50),
    JKDZ           VARCHAR(500),
    KD             INT,
    GD             INT,
    SFJY           VARCHAR(20),
    PXH            INT
);
CREATE TABLE T_BFKZ (
    FYDM           VARCHAR(50) NOT NULL,
    FL             VARCHAR(20) NOT NULL,
    VAL            INT,
    PRIMARY KEY (FYDM, FL)
);
CREATE TABLE T_DSRW (
    FYDM           VARCHAR(50) NOT NULL,
    YYDM           VARCHAR(50) NOT NULL,
    RWDM           VARCHAR(50) NOT NULL,
    RWMC           VARCHAR(200),
    LX             VARCHAR(20),
    SFQY           VARCHAR(20),
    SJGS           VARCHAR(100),
    ZXJG           VARCHAR(1000),
    SFWC           VARCHAR(20),
    XZCS           INT,
    INTERFACENAME  VARCHAR(100),
    ZXSJ           DATETIME,
    PRIMARY KEY (FYDM, YYDM, RWDM)
);
CREATE TABLE SYN_DEL (
    TNAME          VARCHAR(100),
    PKVALUE        VARCHAR(100),
    SCSJ           DATETIME
);
CREATE TABLE T_USER_SYN (
    LSH            VARCHAR(50) NOT NULL,
    BMDM           VARCHAR(50),
    BMMC           VARCHAR(200),
    BS             BIGINT,
    CLJG           VARCHAR(20),
    CLR            VARCHAR(100),
    CLSJ           DATETIME,
    CSRQ           VARCHAR(100),
    CZLX           VARCHAR(20),
    DWDM           VARCHAR(50),
    LASTUPDATE     DATETIME,
    LXFS           VARCHAR(100),
    MD5            VARCHAR(100),
    PXH            INT,
    QTLXFF         VARCHAR(100),
    RYBS           VARCHAR(100),
    RYGH           VARCHAR(100),
    RYXM           VARCHAR(200),
    SFJY           VARCHAR(20),
    SFZHM          VARCHAR(20),
    TBSJ           DATETIME,
    XML            TEXT,
    YHBM           VARCHAR(100),
    YHDH           VARCHAR(100),
    YHDM           VARCHAR(50),
    YHID           VARCHAR(50),
    YHKL           VARCHAR(100),
    YHXB           VARCHAR(100),
    YHXM           VARCHAR(200),
    YHZW           VARCHAR(100),
    PRIMARY KEY (LSH)
);
CREATE TABLE T_DEPART_SYN (
    LSH            VARCHAR(50) NOT NULL,
    BMBS           BIGINT,
    BMDM           VARCHAR(50),
    BMID           VARCHAR(50),
    BMJC           VARCHAR(200),
    BMMC           VARCHAR(200),
    CLJG           VARCHAR(20),
    CLR            VARCHAR(100),
    CLSJ           DATETIME,
    CZLX           VARCHAR(20),
    DWDM           VARCHAR(50),
    FBMDM          VARCHAR(50),
    PCFT           VARCHAR(100),
    PXH            INT,
    RYBS           VARCHAR(100),
    RYXM           VARCHAR(200),
    SFJY           VARCHAR(20),
    TBSJ           DATETIME,
    XML            TEXT,
    PRIMARY KEY (LSH)
);
CREATE TABLE TU_DATABASE (
    FYDM           VARCHAR(50),
    XLH            VARCHAR(100),
    SJK            VARCHAR(100),
    PASS           VARCHAR(100),
    USERID         VARCHAR(50),
    DBNAME         VARCHAR(100)
);
CREATE TABLE TU_LOGIN (
    ID             VARCHAR(50) NOT NULL,
    YHDM           VARCHAR(50),
    LOGINTIME      DATETIME,
    YYDM           VARCHAR(50),
    FYDM           VARCHAR(50),
    DEPLOYID       VARCHAR(50),
    SESSIONID      VARCHAR(50),
    YHXM           VARCHAR(200),
    YHBM           VARCHAR(100),
    LOGINIP        VARCHAR(100),
    LASTACTIVE     BIGINT,
    PRIMARY KEY (ID)
);
CREATE TABLE TU_LOGININFO (
    YHDM           VARCHAR(50) NOT NULL,
    LOGINIP        VARCHAR(100) NOT NULL,
    YYDM           VARCHAR(50) NOT NULL,
    DEPLOYID       VARCHAR(50) NOT NULL,
    LOGINTIME      DATETIME,
    LASTACTIVE     BIGINT,
    PRIMARY KEY (YHDM, LOGINIP, YYDM, DEPLOYID)
);
CREATE TABLE T_ACCESS_LOG (
    FYDM           VARCHAR(50),
    BMDM           VARCHAR(50),
    YHDM           VARCHAR(50),
    FWRQ           VARCHAR(8),
    FWSJ           DATETIME,
    GNDM           VARCHAR(50),
    YYDM           VARCHAR(50)
);
CREATE TABLE TU_XTCZRZ (
    YHDM           VARCHAR(50),
    LB             VARCHAR(20),
    CZSJ           DATETIME,
    CZNR           VARCHAR(4000),
    IP             VARCHAR(100)
);
CREATE TABLE TU_XTJK (
    FYDM           VARCHAR(50),
    JRSJ           VARCHAR(100),
    YHDM           VARCHAR(50)
);
CREATE TABLE T_MSG_PROMPTS (
    LSH            VARCHAR(50) NOT NULL,
    YYDM           VARCHAR(50),
    FYDM           VARCHAR(50),
    YHDM           VARCHAR(50),
    XXNR           VARCHAR(4000),
    CLDZ           VARCHAR(2000),
    CLBZ           VARCHAR(20),
    LASTUPDATE     DATETIME,
    PRIMARY KEY (LSH)
);
CREATE TABLE T_SYS_PROMPTS (
    LSHM           VARCHAR(50),
    APPID          VARCHAR(50),
    XXLX           VARCHAR(20),
    JSRR           VARCHAR(2000),
    XXNR           VARCHAR(4000),
    CLDZ           VARCHAR(2000),
    TSLX           VARCHAR(20)
);
CREATE TABLE TU_SSO_TOKEN (
    TOKEN_ID       VARCHAR(50) NOT NULL,
    YHDM           VARCHAR(50),
    CREATE_TIME    DATETIME,
    REQUEST_IP     VARCHAR(100),
    CLIENT_KEY     VARCHAR(100),
    YYDM           VARCHAR(50),
    PRIMARY KEY (TOKEN_ID)
);
CREATE TABLE TU_SSO_CLIENT_KEY (
    CLIENT_KEY     VARCHAR(100) NOT NULL,
    PRIMARY KEY (CLIENT_KEY)
);
CREATE TABLE PORTAL_TAB (
    BQDM           VARCHAR(50),
    SFGK           VARCHAR(20),
    FYDM           VARCHAR(50),
    BQMC           VARCHAR(200),
    BQLX           VARCHAR(20),
    BQXS           VARCHAR(20),
    BQWZ           VARCHAR(20),
    QSBJ           VARCHAR(20)
);
CREATE TABLE PORTAL_LAYOUT (
    BJDM           VARCHAR(50),
    BJSM           VARCHAR(2000)
);
CREATE TABLE PORTAL_PORTLET (
    FYDM           VARCHAR(50) NOT NULL,
    PDDM           VARCHAR(50) NOT NULL,
    PDZK           VARCHAR(20),
    PDBT           VARCHAR(200),
    PDTB           VARCHAR(200),
    PDDZ           VARCHAR(500),
    PDGD           INT,
    PDXS           VARCHAR(20),
    PDTD           VARCHAR(20),
    PDZDH          VARCHAR(20),
    BQDM           VARCHAR(50),
    SFGK           VARCHAR(20),
    SFJY           VARCHAR(20),
    CJR            VARCHAR(100),
    CJRQ           VARCHAR(30),
    YYDM           VARCHAR(50),
    PRIMARY KEY (FYDM, PDDM)
);
CREATE TABLE PORTAL_AUT (
    SQLX           VARCHAR(20) NOT NULL,
    DXDM           VARCHAR(50) NOT NULL,
    PDDM           VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50),
    PRIMARY KEY (SQLX, DXDM, PDDM)
);
CREATE TABLE PORTAL_DISPLAY (
    LEIX           VARCHAR(20) NOT NULL,
    DXDM           VARCHAR(50) NOT NULL,
    PDDM           VARCHAR(50) NOT NULL,
    SSLH           VARCHAR(50),
    PDWZ           BIGINT,
    PDGD           BIGINT,
    BQDM           VARCHAR(50),
    FYDM           VARCHAR(50),
    PRIMARY KEY (LEIX, DXDM, PDDM)
);
CREATE TABLE PORTAL_UNCHECKED (
    YHDM           VARCHAR(50),
    PDDM           VARCHAR(50),
    FYDM           VARCHAR(50),
    BQDM           VARCHAR(50)
);
CREATE TABLE PORTAL_ROLE_UNCHECKED (
    LEIX           VARCHAR(20),
    DXDM           VARCHAR(50),
    PDDM           VARCHAR(50),
    BQDM           VARCHAR(50),
    FYDM           VARCHAR(50)
);
CREATE TABLE PORTAL_USER_TAB_LAYOUT (
    LEIX           VARCHAR(20),
    DXDM           VARCHAR(50),
    BQDM           VARCHAR(50),
    BJDM           VARCHAR(50),
    FYDM           VARCHAR(50)
);
CREATE TABLE PORTAL_USER_CHANGE (
    YHDM           VARCHAR(50) NOT NULL,
    CHANGE         VARCHAR(2000),
    QSJS           VARCHAR(100),
    PRIMARY KEY (YHDM)
);
CREATE TABLE PORTAL_FUNCTION (
    YYDM           VARCHAR(50) NOT NULL,
    GNDM           VARCHAR(50) NOT NULL,
    GNMC           VARCHAR(200),
    URL            VARCHAR(500),
    GNTB           VARCHAR(200),
    PRIMARY KEY (YYDM, GNDM)
);
CREATE TABLE PORTAL_GRANT (
    YYDM           VARCHAR(50) NOT NULL,
    GNDM           VARCHAR(50) NOT NULL,
    YHDM           VARCHAR(50) NOT NULL,
    KJJF           VARCHAR(100),
    KJPH           INT,
    PRIMARY KEY (YYDM, GNDM, YHDM)
);
CREATE TABLE LC_DY (
    LCH            VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50) NOT NULL,
    LCBT           VARCHAR(200),
    SFJY           VARCHAR(20),
    SYST           VARCHAR(20),
    BJ             VARCHAR(20),
    GLZ            VARCHAR(2000),
    LCXSTP         VARCHAR(100),
    LCMS           VARCHAR(2000),
    XGRQ           VARCHAR(30),
    CJRQ           VARCHAR(30),
    DISPLAY        INT,
    LLWJ           VARCHAR(2000),
    LLDX           VARCHAR(2000),
    LCLX           VARCHAR(20),
    FWF            VARCHAR(100),
    FWT            VARCHAR(100),
    SFCL           VARCHAR(20),
    PRIMARY KEY (LCH, FYDM)
);
CREATE TABLE LC_JD (
    LCH            VARCHAR(50) NOT NULL,
    JDBH           VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50) NOT NULL,
    ZBXY           VARCHAR(2000),
    JDMC           VARCHAR(200),
    JSP            VARCHAR(2000),
    JDMS           VARCHAR(2000),
    JDBZ           VARCHAR(2000),
    CSCLFS         VARCHAR(20),
    CSCLJB         VARCHAR(2000),
    QJBL           VARCHAR(2000),
    CYZBDS         VARCHAR(2000),
    SFYXHT         VARCHAR(20),
    QXCKJD         VARCHAR(20),
    QXZ            INT,
    QXSJDW         VARCHAR(20),
    SFTX           VARCHAR(20),
    CYZ            VARCHAR(2000),
    YWCL           VARCHAR(2000),
    QQLX           VARCHAR(20),
    CLFY           VARCHAR(100),
    CLRLX          VARCHAR(20),
    HXJD           VARCHAR(20),
    QZJD           VARCHAR(20),
    CLFS           VARCHAR(20),
    LZFS           VARCHAR(20),
    SIZE           VARCHAR(100),
    SFYWJD         VARCHAR(20),
    PRIMARY KEY (LCH, JDBH, FYDM)
);
CREATE TABLE LC_ZJD (
    LCH            VARCHAR(50) NOT NULL,
    JDBH           VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50) NOT NULL,
    ZBXY           VARCHAR(2000),
    JDMC           VARCHAR(200),
    JSP            VARCHAR(2000),
    JDMS           VARCHAR(2000),
    CSCLFS         VARCHAR(20),
    CSCLJB         VARCHAR(2000),
    SFYXHT         VARCHAR(20),
    QXCKJD         VARCHAR(20),
    QXZ            INT,
    QXSJDW         VARCHAR(20),
    SFTX           VARCHAR(20),
    CYZ            VARCHAR(2000),
    CYZBDS         VARCHAR(2000),
    YWCL           VARCHAR(2000),
    QQLX           VARCHAR(20),
    QJBL           VARCHAR(2000),
    JDBZ           VARCHAR(2000),
    SIZE           VARCHAR(100),
    SFYWJD         VARCHAR(20),
    PRIMARY KEY (LCH, JDBH, FYDM)
);
CREATE TABLE LC_TBJD (
    LCH            VARCHAR(50) NOT NULL,
    JDBH           VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50) NOT NULL,
    ZBXY           VARCHAR(2000),
    QQLX           VARCHAR(20),
    QJBL           VARCHAR(2000),
    PRIMARY KEY (LCH, JDBH, FYDM)
);
CREATE TABLE LC_XPX (
    LCH            VARCHAR(50) NOT NULL,
    JDBH           VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50) NOT NULL,
    ZBXY           VARCHAR(2000),
    PRIMARY KEY (LCH, JDBH, FYDM)
);
CREATE TABLE LC_ZYX (
    LCH            VARCHAR(50) NOT NULL,
    ZYXBH          VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50) NOT NULL,
    KSJD           VARCHAR(100),
    JSJD           VARCHAR(100),
    ZYXMS          VARCHAR(2000),
    ZYXMC          VARCHAR(200),
    ZYTJ           VARCHAR(2000),
    PRIMARY KEY (LCH, ZYXBH, FYDM)
);
CREATE TABLE LC_GLJD (
    LCH            VARCHAR(50) NOT NULL,
    JDBH           VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50) NOT NULL,
    ZBXY           VARCHAR(2000),
    JDMC           VARCHAR(200),
    JSP            VARCHAR(2000),
    YWCL           VARCHAR(2000),
    GLJD           VARCHAR(20),
    SIZE           VARCHAR(100),
    PRIMARY KEY (LCH, JDBH, FYDM)
);
CREATE TABLE LC_QJBL (
    LCH            VARCHAR(50) NOT NULL,
    BLMC           VARCHAR(200) NOT NULL,
    FYDM           VARCHAR(50) NOT NULL,
    BLLX           VARCHAR(20),
    MC             VARCHAR(200),
    BEIZ           VARCHAR(2000),
    PRIMARY KEY (LCH, BLMC, FYDM)
);
CREATE TABLE LC_JDSX (
    LCH            VARCHAR(50) NOT NULL,
    JDBH           VARCHAR(50) NOT NULL,
    XH             INT NOT NULL,
    FYDM           VARCHAR(50) NOT NULL,
    MC             VARCHAR(200),
    SFQS           VARCHAR(20),
    PRIMARY KEY (LCH, JDBH, XH, FYDM)
);
CREATE TABLE LC_DYBL (
    BLMC           VARCHAR(200),
    YYDM           VARCHAR(50),
    BLLX           VARCHAR(20),
    SQL            VARCHAR(4000)
);
CREATE TABLE LC_DYJS (
    JSDM           VARCHAR(50),
    YYDM           VARCHAR(50),
    SQL            VARCHAR(4000)
);
CREATE TABLE LC_DYGX (
    DYDM           VARCHAR(50),
    DM             VARCHAR(50),
    FDM            VARCHAR(50)
);
CREATE TABLE LC_PLCL (
    FYDM           VARCHAR(50),
    LCH            VARCHAR(50),
    JDBH           VARCHAR(50),
    URL            VARCHAR(500),
    KD             INT,
    GD             INT
);
CREATE TABLE LC_DYHEAD (
    ID             VARCHAR(50)
);
CREATE TABLE LC_DYJD (
    JDBH           VARCHAR(50)
);
CREATE TABLE LC_BZDY (
    BZBH           VARCHAR(100)
);
CREATE TABLE U_JRSZ (
    KSRQ           VARCHAR(30),
    ZZRQ           VARCHAR(30),
    FLAG           VARCHAR(20),
    FYDM           VARCHAR(50)
);
CREATE TABLE LCSL (
    LCH            VARCHAR(50) NOT NULL,
    SLH            VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50),
    SFWC           VARCHAR(20),
    FQBM           VARCHAR(100),
    CJZ            VARCHAR(100),
    SLBT           VARCHAR(2000),
    CJRQ           VARCHAR(30),
    JSRQ           VARCHAR(30),
    SFHT           VARCHAR(20),
    DQJDMC         VARCHAR(200),
    DQCLR          VARCHAR(2000),
    LCLX           VARCHAR(20),
    SFACT          VARCHAR(20),
    DQJDSJ         VARCHAR(30),
    YYDM           VARCHAR(50),
    PRIMARY KEY (LCH, SLH)
);
CREATE TABLE LCSL_JD (
    LCH            VARCHAR(50) NOT NULL,
    SLH            VARCHAR(50) NOT NULL,
    XH             VARCHAR(50) NOT NULL,
    JDBH           VARCHAR(50),
    JDMC           VARCHAR(200),
    FYDM           VARCHAR(50),
    CYZ            VARCHAR(2000),
    CLBZ           VARCHAR(20),
    CJSJ           VARCHAR(30),
    CLFY           VARCHAR(100),
    JDBZ           VARCHAR(2000),
    CLSJ           VARCHAR(30),
    CLQX           VARCHAR(30),
    YWCL           VARCHAR(2000),
    QXDW           VARCHAR(20),
    BEIZ           VARCHAR(2000),
    SYQJBL         VARCHAR(2000),
    CWBZ           VARCHAR(20),
    YXH            VARCHAR(50),
    YJDBH          VARCHAR(50),
    YYDM           VARCHAR(50),
    XZXH           VARCHAR(50),
    FLAG           VARCHAR(20),
    JDBZ1          VARCHAR(20),
    PRIMARY KEY (LCH, SLH, XH)
);
CREATE TABLE LCSL_ZJD (
    LCH            VARCHAR(50) NOT NULL,
    SLH            VARCHAR(50) NOT NULL,
    XH             VARCHAR(50) NOT NULL,
    ZNXH           VARCHAR(50) NOT NULL,
    JDBH           VARCHAR(50),
    FYDM           VARCHAR(50),
    CYZ            VARCHAR(2000),
    JDBZ           VARCHAR(2000),
    JDMC           VARCHAR(200),
    CJSJ           VARCHAR(30),
    CLSJ           VARCHAR(30),
    CLBZ           VARCHAR(20),
    CLQX           VARCHAR(30),
    YWCL           VARCHAR(2000),
    BEIZ           VARCHAR(2000),
    SYQJBL         VARCHAR(2000),
    CLJG           VARCHAR(20),
    QXDW           VARCHAR(20),
    CWBZ           VARCHAR(20),
    YXH            VARCHAR(50),
    YJDBH          VARCHAR(50),
    YYDM           VARCHAR(50),
    PRIMARY KEY (LCH, SLH, XH, ZNXH)
);
CREATE TABLE LCSL_TBJD (
    LCH            VARCHAR(50) NOT NULL,
    SLH            VARCHAR(50) NOT NULL,
    XH             VARCHAR(50) NOT NULL,
    JDBH           VARCHAR(50),
    QJBL           VARCHAR(2000),
    CWBZ           VARCHAR(20),
    PRIMARY KEY (LCH, SLH, XH)
);
CREATE TABLE LCSL_XPX (
    LCH            VARCHAR(50) NOT NULL,
    SLH            VARCHAR(50) NOT NULL,
    XH             VARCHAR(50) NOT NULL,
    JDBH           VARCHAR(50),
    CJSJ           VARCHAR(30),
    SFWC           VARCHAR(20),
    WCJG           VARCHAR(20),
    FYDM           VARCHAR(50),
    PRIMARY KEY (LCH, SLH, XH)
);
CREATE TABLE LCSL_ZYX (
    LCH            VARCHAR(50) NOT NULL,
    SLH            VARCHAR(50) NOT NULL,
    XH             VARCHAR(50) NOT NULL,
    ZYXBH          VARCHAR(50),
    ZYXMC          VARCHAR(200),
    KSJDXH         VARCHAR(100),
    KSJD           VARCHAR(100),
    JSJDXH         VARCHAR(100),
    JSJD           VARCHAR(100),
    FYDM           VARCHAR(50),
    PRIMARY KEY (LCH, SLH, XH)
);
CREATE TABLE LCSL_QJBL (
    LCH            VARCHAR(50) NOT NULL,
    SLH            VARCHAR(50) NOT NULL,
    BLMC           VARCHAR(200) NOT NULL,
    BLLX           VARCHAR(20),
    BLZ            VARCHAR(2000),
    PRIMARY KEY (LCH, SLH, BLMC)
);
CREATE TABLE LCSL_SPJD (
    LCH            VARCHAR(50),
    SLH            VARCHAR(50),
    XH             VARCHAR(50),
    JDBH           VARCHAR(50),
    JDMC           VARCHAR(200),
    CYZ            VARCHAR(2000),
    CLSJ           VARCHAR(30),
    YWCL           VARCHAR(2000),
    FYDM           VARCHAR(50),
    DQJD           VARCHAR(100)
);
CREATE TABLE LCSL_JDCLFS (
    LCH            VARCHAR(50),
    SLH            VARCHAR(50),
    XZXH           VARCHAR(50),
    CLFS           VARCHAR(20),
    LZFS           VARCHAR(20),
    FYDM           VARCHAR(50)
);
CREATE TABLE LCSL_FQXX (
    FYDM           VARCHAR(50),
    CYZ            VARCHAR(2000),
    FQBM           VARCHAR(100),
    CJZ            VARCHAR(100)
);
CREATE TABLE LCSL_ZZJL (
    LSH            VARCHAR(50),
    LCH            VARCHAR(50),
    SLH            VARCHAR(50),
    ZZRR           VARCHAR(100),
    ZZSJ           VARCHAR(30)
);
CREATE TABLE AJ_LC (
    LCH            VARCHAR(50) NOT NULL,
    SLH            VARCHAR(50) NOT NULL,
    AH             VARCHAR(200),
    AHDM           VARCHAR(50),
    TJBM           VARCHAR(50),
    FL             VARCHAR(20),
    FLXH1          INT,
    FYDM           VARCHAR(50),
    FLDM2          VARCHAR(100),
    FLXH2          INT,
    FLDM1          VARCHAR(100),
    XTLC           VARCHAR(100),
    PRIMARY KEY (LCH, SLH)
);
CREATE TABLE AJ_LCYW (
    LCH            VARCHAR(50) NOT NULL,
    SLH            VARCHAR(50) NOT NULL,
    XH             VARCHAR(50) NOT NULL,
    ZNXH           VARCHAR(50) NOT NULL,
    TJRR           VARCHAR(100),
    ZFZD1          VARCHAR(2000),
    ZFZD2          VARCHAR(2000),
    ZFZD31         VARCHAR(2000),
    ZFZD3          VARCHAR(2000),
    PRIMARY KEY (LCH, SLH, XH, ZNXH)
);
CREATE TABLE AJ_LCFJ (
    LCH            VARCHAR(50) NOT NULL,
    SLH            VARCHAR(50) NOT NULL,
    XH             VARCHAR(50) NOT NULL,
    ZNXH           VARCHAR(50) NOT NULL,
    FJBT           VARCHAR(200),
    FJGS           VARCHAR(200),
    CJRQ           VARCHAR(30),
    XGRQ           VARCHAR(30),
    FJNR           BLOB,
    FYDM           VARCHAR(50),
    ZT             VARCHAR(20),
    PRIMARY KEY (LCH, SLH, XH, ZNXH)
);
CREATE TABLE SOA_WSXX_SJX (
    LSHM           VARCHAR(50) NOT NULL,
    XH             INT DEFAULT 0 NOT NULL,
    FSRR           VARCHAR(100),
    FSRQ           VARCHAR(20),
    ZHUT           VARCHAR(2000),
    NEIR           VARCHAR(4000),
    JSRR           VARCHAR(2000),
    JSBZ           VARCHAR(20),
    FJBH           VARCHAR(50),
    FLSH           VARCHAR(50),
    SFRR           VARCHAR(50),
    FSSJ           VARCHAR(20),
    XXBJ           VARCHAR(20),
    FSZT           VARCHAR(20),
    FSRRXM         VARCHAR(200),
    DELE           VARCHAR(20),
    MBFY           VARCHAR(100),
    JSRQ           VARCHAR(20),
    JSSJ           VARCHAR(20),
    FJXX           VARCHAR(2000),
    JSRRXM         VARCHAR(200),
    FYDM           VARCHAR(50),
    PRIMARY KEY (LSHM, XH)
);
CREATE TABLE SOA_WSXX_FJX (
    LSHM           VARCHAR(50) NOT NULL,
    FSRQ           VARCHAR(20),
    SFRR           VARCHAR(50),
    FSSJ           VARCHAR(20),
    ZHUT           VARCHAR(2000),
    JSRR           VARCHAR(2000),
    DELE           VARCHAR(20),
    XXBJ           VARCHAR(20),
    FJXX           VARCHAR(2000),
    JSRRTXT        VARCHAR(2000),
    JSRQ           VARCHAR(30),
    PRIMARY KEY (LSHM)
);
CREATE TABLE SOA_WSXX_WJJ (
    LSHM           VARCHAR(50) NOT NULL,
    XH             INT NOT NULL,
    FSRQ           VARCHAR(20),
    SFRR           VARCHAR(50),
    FSSJ           VARCHAR(20),
    ZHUT           VARCHAR(2000),
    JSRR           VARCHAR(2000),
    JSRQ           VARCHAR(20),
    JSSJ           VARCHAR(20),
    JSBZ           VARCHAR(20),
    DELE           VARCHAR(20),
    XXBJ           VARCHAR(20),
    FJXX           VARCHAR(2000),
    FSZT           VARCHAR(20),
    MBFY           VARCHAR(100),
    JSRRXM         VARCHAR(200),
    FSRRXM         VARCHAR(200),
    FYDM           VARCHAR(50),
    PRIMARY KEY (LSHM, XH)
);
CREATE TABLE SOA_WSXX_FJ (
    LSHM           VARCHAR(50) NOT NULL,
    XH             VARCHAR(50) NOT NULL,
    XFJM           VARCHAR(200),
    XXFJ           BLOB,
    FJRQ           DATETIME,
    PRIMARY KEY (LSHM, XH)
);
CREATE TABLE SOA_WSXX_SJX_CC (
    LSHM           VARCHAR(50),
    CCXX           VARCHAR(2000)
);
CREATE TABLE SOA_WSXX_XZ (
    XZH            VARCHAR(50),
    YHDM           VARCHAR(50),
    SFGX           VARCHAR(20),
    SFJY           VARCHAR(20),
    XZMC           VARCHAR(200),
    PXH            INT
);
CREATE TABLE SOA_WSXX_XZRY (
    XZH            VARCHAR(50) NOT NULL,
    RYDM           VARCHAR(50) NOT NULL,
    LX             VARCHAR(20),
    FYDM           VARCHAR(50),
    RYXM           VARCHAR(200),
    PRIMARY KEY (XZH, RYDM)
);
CREATE TABLE SOA_WSXX_XZGX (
    XZH            VARCHAR(50) NOT NULL,
    GXYHDM         VARCHAR(50) NOT NULL,
    PXH            INT,
    PRIMARY KEY (XZH, GXYHDM)
);
CREATE TABLE SOA_WSXX_YHXZ (
    YHDM           VARCHAR(50),
    XZMC           VARCHAR(200),
    XZYH           VARCHAR(100)
);
CREATE TABLE SOA_WSXX_REMOTE (
    FYDM           VARCHAR(50),
    MBFY           VARCHAR(100),
    WEBADDR        VARCHAR(500),
    LX             VARCHAR(20),
    PXH            VARCHAR(100)
);
CREATE TABLE SOA_DXX_DFS (
    LSHM           VARCHAR(50),
    FSRDM          VARCHAR(50),
    FSRR           VARCHAR(100),
    FSSJ           DATETIME,
    JSHM           VARCHAR(100),
    JSRR           VARCHAR(2000),
    NEIR           VARCHAR(4000),
    ZT             VARCHAR(20)
);
CREATE TABLE SN_SOA_WSXX_XZ (
    XZH            VARCHAR(50) NOT NULL,
    YHDM           VARCHAR(50),
    XZMC           VARCHAR(200),
    PXH            INT,
    SFJY           VARCHAR(20),
    BEIZ           VARCHAR(2000),
    PRIMARY KEY (XZH)
);
CREATE TABLE SN_SOA_WSXX_XZRY (
    XZH            VARCHAR(50) NOT NULL,
    RYDM           VARCHAR(50) NOT NULL,
    FYDM           VARCHAR(50),
    RYXM           VARCHAR(200),
    LX             VARCHAR(20),
    PRIMARY KEY (XZH, RYDM)
);
CREATE TABLE SN_SOA_WSXX_FJX (
    LSHM           BIGINT NOT NULL,
    FSFYDM         VARCHAR(50),
    FSRR           VARCHAR(100),
    ZHUT           VARCHAR(2000),
    FSRQ           DATETIME,
    DELE           VARCHAR(20),
    SFRS           VARCHAR(50),
    JSRQ           DATETIME,
    FSRXM          VARCHAR(200),
    NEIR           VARCHAR(4000),
    JSRR           VARCHAR(2000),
    JSBZ           VARCHAR(20),
    FJBH           VARCHAR(50),
    XXDJ           VARCHAR(20),
    SFFS           VARCHAR(20),
    PRIMARY KEY (LSHM)
);
CREATE TABLE SN_SOA_WSXX_SJX (
    LSHM           BIGINT NOT NULL,
    JSRXM          VARCHAR(200),
    FJLSHM         BIGINT,
    FSRR           VARCHAR(100),
    FSRQ           DATETIME,
    ZHUT           VARCHAR(2000),
    JSRQ           DATETIME,
    FJBH           VARCHAR(50),
    NEIR           VARCHAR(4000),
    JSBZ           VARCHAR(20),
    FLSH           VARCHAR(50),
    DELE           VARCHAR(20),
    FSRXM          VARCHAR(200),
    FSFYDM         VARCHAR(50),
    JSFYDM         VARCHAR(50),
    JSRR           VARCHAR(2000),
    XXDJ           VARCHAR(20),
    PRIMARY KEY (LSHM)
);
CREATE TABLE SN_SOA_WSXX_FJ (
    LSHM           VARCHAR(50),
    XFJH           VARCHAR(50),
    XFJM           VARCHAR(200),
    XXFJ           BLOB
);
CREATE TABLE OA_YNGG (
    FYDM           VARCHAR(50) NOT NULL,
    LSHM           VARCHAR(50) NOT NULL,
    BMFB           VARCHAR(100),
    BMMC           VARCHAR(200),
    SFBM           VARCHAR(20),
    ZHUT           VARCHAR(2000),
    FBRQ           DATETIME,
    FBQX           DATETIME,
    DJR            VARCHAR(100),
    DJRQ           DATETIME,
    ZW             BLOB,
    IPADDR         VARCHAR(100),
    WJM            VARCHAR(200),
    FJNR           BLOB,
    WJM2           VARCHAR(200),
    FJNR2          BLOB,
    WJM3           VARCHAR(200),
    FJNR3          BLOB,
    PRIMARY KEY (FYDM, LSHM)
);
CREATE TABLE EML_USER (
    YHDM           VARCHAR(50),
    EMLUSER        VARCHAR(100),
    EMLPASS        VARCHAR(100)
);
CREATE TABLE EML_TXL (
    YHDM           VARCHAR(50) NOT NULL,
    DZYX           VARCHAR(100) NOT NULL,
    XINM           VARCHAR(100),
    BEIZ           VARCHAR(2000),
    PRIMARY KEY (YHDM, DZYX)
);
CREATE TABLE EML_INBOX (
    LSHM           VARCHAR(50) NOT NULL,
    FJS            INT,
    ZT             VARCHAR(20),
    ND             VARCHAR(100),
    FJRXM          VARCHAR(200),
    FJYX           VARCHAR(100),
    SJRDM          VARCHAR(50),
    SJYX           VARCHAR(100),
    CSYX           VARCHAR(100),
    FSSJ           DATETIME,
    TITLE          VARCHAR(200),
    CONTENT        VARCHAR(4000),
    FJDX           DECIMAL(18,2),
    JSSJ           DATETIME,
    HFSJ           DATETIME,
    PRIMARY KEY (LSHM)
);
CREATE TABLE EML_OUTBOX (
    LSHM           VARCHAR(50) NOT NULL,
    FJS            INT,
    ZT             VARCHAR(20),
    ND             VARCHAR(100),
    FJR            VARCHAR(100),
    FJRXM          VARCHAR(200),
    FJYX           VARCHAR(100),
    SJR            VARCHAR(100),
    SJYX           VARCHAR(100),
    SJBZ           VARCHAR(20),
    CSR            VARCHAR(100),
    CSYX           VARCHAR(100),
    DJSJ           DATETIME,
    FSSJ           DATETIME,
    TITLE          VARCHAR(200),
    CONTENT        VARCHAR(4000),
    FJDX           DECIMAL(18,2),
    ISDRA          INT,
    PRIMARY KEY (LSHM)
);
CREATE TABLE EML_FJ (
    LSHM           VARCHAR(50) NOT NULL,
    FJXH           INT NOT NULL,
    FJBT           VARCHAR(200),
    FJLX           VARCHAR(20),
    FJNR           BLOB,
    FJGS           VARCHAR(200),
    PRIMARY KEY (LSHM, FJXH)
);
-- 案件表（业务库的表）：部门删除前 TDepartJdbcDAO.bmIsExist 在框架库中查部门是否被案件引用
CREATE TABLE EAJ (
    AHDM           VARCHAR(50),
    LABM           VARCHAR(100),
    CBBM1          VARCHAR(100),
    CBBM2          VARCHAR(100)
);
CREATE ALIAS IF NOT EXISTS DATALENGTH AS 'Integer dl(byte[] v) { return v == null ? null : v.length; }';
