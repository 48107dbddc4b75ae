/*
 * Builds, once when the class loads, a per-channel map of per-tenant push engines from
 * pushConfig.properties, and looks engines up by channel and tenant. The tenant list comes from
 * the comma-separated push.app.id value. For each channel, every tenant gets its own config
 * object, filled from keys of the form tenant.channel.field.platform and wrapped in a pusher.
 * Pushers are only constructed here; any connection or token work is left to the pusher itself.
 */
package com.star.common.push;

import com.star.common.push.engine.PushEngine;
import com.star.common.push.engine.huawei.HWPushConfig;
import com.star.common.push.engine.huawei.HuaWeiPusher;
import com.star.common.push.engine.meizu.MZPushConfig;
import com.star.common.push.engine.meizu.MeizuPusher;
import com.star.common.push.engine.umeng.UmengPushConfig;
import com.star.common.push.engine.umeng.UmengPusher;
import com.star.common.push.engine.xiaomi.XMiPushConfig;
import com.star.common.push.engine.xiaomi.XiaomiPusher;
import com.star.common.push.engine.xingge.XingePushConfig;
import com.star.common.push.engine.xingge.XingePusher;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PushEngineFactoryV2 {
    /**
     * The outer key is the channel name that PushMessage token types must match (huawei, meizu,
     * xiaomi, umeng, iOS); the inner key is the tenant id.
     */
    private static Map<String, Map<String, PushEngine>> engines;
    private static final Logger logger=Logger.getLogger(PushEngineFactoryV2.class);
    static {
        engines = new HashMap<String, Map<String, PushEngine>> ();
        try {
        	// Reading this property triggers PushMessageManager's class initialization, which
        	// loads the properties files. If the key is missing, the value is null and split
        	// throws, so the catch below leaves engines empty.
        	String appNameStr = PushMessageManager.getPushConfProperty("push.app.id");//获取开通推送的app名称集合
        	// No trimming is done: "a, b" yields the tenants "a" and " b", and the space becomes
        	// part of every key derived from that tenant.
        	String[] appNames = appNameStr.split(",");
            List<String> tenantIds = Arrays.asList(appNames);//租户列表

            
            // huawei
			Map<String, PushEngine> hwPushers = new HashMap<String, PushEngine>();
			for (String tenantId : tenantIds) {
				HWPushConfig hwConfig = new HWPushConfig();

				String appId = PushMessageManager.getPushConfProperty(tenantId+".huawei.accessId.android");
				String appKey = PushMessageManager.getPushConfProperty(tenantId+".huawei.appSecret.android");
				// The keystore path is per tenant: tenant "a" gives home/conf/a_keystorebj.jks,
				// where home is the "home" system property.
				String huaweiKeystoreFile = System.getProperty("home") + File.separator + "conf" + File.separator
						+ tenantId + "_keystorebj.jks";//jks文件路径
				String secret = PushMessageManager.getPushConfProperty(tenantId+".huawei.secret.android");//密钥(jks加密密)
				String packageName=PushMessageManager.getPushConfProperty(tenantId+".huawei.packageName.android");//包名

				hwConfig.setAppId(appId);
				hwConfig.setAppSecret(appKey);
				hwConfig.setHuaweiKeystoreFile(huaweiKeystoreFile);
				hwConfig.setSecret(secret);
				hwConfig.setPackageName(packageName);
				HuaWeiPusher hwPusher = new HuaWeiPusher(hwConfig);
				hwPushers.put(tenantId, hwPusher);
			}     
			// Each channel's map is registered only after its loop finishes, so one tenant failing
			// mid-loop keeps the whole channel out.
			engines.put("huawei", hwPushers);
            
			// meizu     
			Map<String, PushEngine> mzPushers = new HashMap<String, PushEngine>();
			for (String tenantId : tenantIds) {
				MZPushConfig mzConfig = new MZPushConfig();
				String appId = PushMessageManager.getPushConfProperty(tenantId+".meizu.accessId.android");//请于开发者平台申报应用时获取的注册号
				String appSecret = PushMessageManager.getPushConfProperty(tenantId+".meizu.secret.android");//请于开发者平台申报应用时获取的密钥
				// Long.valueOf throws NumberFormatException for a missing or non-numeric accessId.
				// The shared catch then ends initialization, so xiaomi, umeng and iOS are never
				// registered while huawei stays.
				mzConfig.setAppId(Long.valueOf(appId));
				mzConfig.setAppSecret(appSecret);
				
				MeizuPusher mzPusher = new MeizuPusher(mzConfig);
				mzPushers.put(tenantId, mzPusher);
			}     
			engines.put("meizu", mzPushers);
			
			// xiaomi   
			Map<String, PushEngine> xmPushers = new HashMap<String, PushEngine>();
			for (String tenantId : tenantIds) {
				XMiPushConfig xmConfig = new XMiPushConfig();
				String packageName = PushMessageManager.getPushConfProperty(tenantId+".xiaomi.package.android");//需要与管理网站上该app包名匹配
				String appSecret = PushMessageManager.getPushConfProperty(tenantId+".xiaomi.secret.android");
				xmConfig.setPackageName(packageName);
				xmConfig.setAppSecret(appSecret);
				
				XiaomiPusher xmPusher = new XiaomiPusher(xmConfig);
				xmPushers.put(tenantId, xmPusher);
			}     
			engines.put("xiaomi", xmPushers);
			  
            
			// UmengPushEngine     
			Map<String, PushEngine> umPushers = new HashMap<String, PushEngine>();
			for (String tenantId : tenantIds) {
				UmengPushConfig umConfig = new UmengPushConfig();
				String appkey = PushMessageManager.getPushConfProperty(tenantId+".umeng.accessId.android");//在友盟申报应用的注册号
				String appMasterSecret = PushMessageManager.getPushConfProperty(tenantId+".umeng.secret.android");//在友盟申报应用时的密钥
				umConfig.setAppkey(appkey);
				umConfig.setAppMasterSecret(appMasterSecret);
				
				UmengPusher umPusher = new UmengPusher(umConfig);
				umPushers.put(tenantId, umPusher);
			}     
			engines.put("umeng", umPushers);
			
			
			// xinge     
			Map<String, PushEngine> xgPushers = new HashMap<String, PushEngine>();
			for (String tenantId : tenantIds) {
				XingePushConfig xgConfig = new XingePushConfig();
				String accessId = PushMessageManager.getPushConfProperty(tenantId + ".xinge.accessId.ios");//对应信鸽的accessId
				String secret = PushMessageManager.getPushConfProperty(tenantId + ".xinge.secret.ios");//对应信鸽的secretKey
				String devprod = PushMessageManager.getPushConfProperty(tenantId + ".xinge.devprod.ios");//发布模式
				
				xgConfig.setAccessId(Long.valueOf(accessId));
				xgConfig.setSecretKey(secret);
				xgConfig.setDevprod(devprod);
				
				XingePusher xgPusher = new XingePusher(xgConfig);
				xgPushers.put(tenantId, xgPusher);
			}     
			// The Xinge pushers are filed under "iOS", the channel name callers must pass to reach
			// them.
			engines.put("iOS", xgPushers);
		} catch (Throwable e) {
			logger.error("catch exception ", e);
		}
    }
    
    public static PushEngine getPushEngin(String channelType, String appId) {
    	  // An unregistered channelType makes the first get return null, so the call throws
    	  // NullPointerException; a known channel with an unknown appId returns null.
    	  return engines.get(channelType).get(appId);
    }
}
