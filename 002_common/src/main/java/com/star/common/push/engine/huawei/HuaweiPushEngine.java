/*
 * Sends Huawei push notifications for a single application; PushEngineFactory registers this class
 * under "huawei". The keystore path and password are fixed, while the app id and secret are read
 * from pushEngine.properties on every token refresh. The first pushMessage runs init, which loads
 * the keystore, fetches an access token and schedules its refresh. Each push then builds a fresh
 * NSPClient with the current token and calls psSingleSend with a hand-built JSON notification.
 */
package com.star.common.push.engine.huawei;

import com.star.common.push.PushMessage;
import com.star.common.push.PushMessageManager;
import com.star.common.push.engine.PushEngine;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import nsp.NSPClient;
import nsp.OAuth2Client;
import nsp.support.common.AccessToken;
import nsp.support.common.NSPException;

import org.apache.log4j.Logger;

public class HuaweiPushEngine implements PushEngine {
    
   private static final Logger log = Logger.getLogger(HuaweiPushEngine.class);

    private static final String TIMESTAMP_NORMAL = "yyyy-MM-dd HH:mm:ss";
    
    private OAuth2Client oauth2Client = new OAuth2Client();
    private AccessToken access_token;
    /**
     * Resolved once at construction from the "home" system property, giving
     * home/conf/mykeystorebj.jks.
     */
    private String huaweiKeystoreFile = System.getProperty("home") + File.separator + "conf" + File.separator + "mykeystorebj.jks";
    
    /**
     * Becomes true only after a token was fetched and the refresh scheduled; otherwise the next
     * push tries init again.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public void init() {
        if (isInit.get()) {
            return;
        }
        synchronized (this) {
            try {
                // pushMessage loads the same keystore and password again for every NSPClient, so
                // both places must change together.
                oauth2Client.initKeyStoreStream(new FileInputStream(huaweiKeystoreFile), "KEYSTORE_PASSWORD");
                refreshToken();
                if (access_token == null) {
                    return;
                }
                
                executor.scheduleAtFixedRate(new Runnable() {

                    @Override
                    public void run() {
                        refreshToken();
                    }
                }, 5, 5, TimeUnit.DAYS);
                isInit.set(true);
            } catch (Throwable e) {
                log.error("catch exception.", e);
            }
        }
    }
    @Override
    public void pushMessage(PushMessage pushMessage) {
        init();
        try {
            // A failed init leaves access_token null, so this line throws; the catch logs the
            // error and the push is dropped.
            NSPClient client = new NSPClient(access_token.getAccess_token());
            client.initHttpConnections(30, 50);
            client.initKeyStoreStream(new FileInputStream(huaweiKeystoreFile), "KEYSTORE_PASSWORD");
            ps_single_send(client, pushMessage);
        } catch (Exception e) {
            log.error("HuaweiPushEngine pushMessage catch exception : ", e);
        }
        
    }
    
    private void refreshToken() {
        // Missing keys give a null id and secret, which are passed to getAccessToken as they are.
        String appId = PushMessageManager.getProperty("appId4huawei");
        String appKey = PushMessageManager.getProperty("secret4huawei");
        try {
            // On NSPException, access_token keeps its earlier value, so after a refresh failure
            // pushes continue with the old token.
            access_token = oauth2Client.getAccessToken("client_credentials", appId, appKey);
        } catch (NSPException e) {
            log.error("HuaweiPushEngine getToken catch exception : ", e);
        }
        // 只记录过期时间，不把 token 本身写入日志
        if (access_token != null) {
            log.debug("access token refreshed, expires time[access token 过期时间]:" + access_token.getExpires_in());
        }
    }

    // 转义 JSON 字符串中的特殊字符
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes must be replaced first, or the backslashes added for quotes, newlines,
        // carriage returns and tabs would be doubled. A null title or content yields the text null
        // inside the quotes.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }
    
    public static void ps_single_send(NSPClient client, PushMessage pushMessage) throws NSPException {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat dataFormat = new SimpleDateFormat(TIMESTAMP_NORMAL);
        String token = pushMessage.getToken();
        String content = pushMessage.getContent();// 内容
        String notifycontent = content;
        String title = pushMessage.getTitle();// 标题
        String android = "{\"notification_title\":\"" + escapeJson(title) + "\",\"notification_content\":\"" + escapeJson(notifycontent)
                + "\",\"doings\":1}";
        int cacheMode = 1;
        int msgType = 1;
        String userType = "1";
        // The expiry is now plus 259200000 ms, that is 72 hours: a push sent at 10:00:00 expires
        // at 10:00:00 three days later, in the default time zone.
        String expire_time = dataFormat.format(currentTime + 259200000L);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("deviceToken", token);
        hashMap.put("android", android);
        hashMap.put("cacheMode", cacheMode);
        hashMap.put("msgType", msgType);
        hashMap.put("userType", userType);
        hashMap.put("expire_time", expire_time);
        client.setTimeout(10000, 15000);
        // The response is only logged: a non-success result code raises no error here.
        PushRet resp = (PushRet) client.call("openpush.message.psSingleSend", hashMap, PushRet.class);
        log.debug("huawei push ps_single_send: resultcode:"+resp.getResultcode() + ",message:" + resp.getMessage() + ",requestid:" + resp.getRequestID());
    }
}
