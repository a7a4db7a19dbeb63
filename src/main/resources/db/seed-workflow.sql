-- 流程定义（workflow）：应用 SPXT 的一个预定义变量，随流程导出/导入
INSERT INTO LC_DYBL(BLMC,YYDM,BLLX,SQL) VALUES('ajlx','SPXT','1','select AJLX from AJ where AHDM=:ahdm');
