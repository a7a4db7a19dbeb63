-- 登录模块：单点登录客户端密钥、待办提醒接口（指向本机的替代件 standin.DltsStandInServlet）
INSERT INTO TU_SSO_CLIENT_KEY(CLIENT_KEY) VALUES('DEMO-CLIENT-KEY');
INSERT INTO T_DLTS(FYDM,YYDM,XH,JKDZ,KD,GD,SFJY,PXH) VALUES('320000','COMM','1','http://localhost:8080/frame/standin/DltsService',300,200,'0',1);
