/*
 * Keeps one shared push engine per channel name, all built once when the class loads, and hands
 * them out by name.
 */
package com.star.common.push;

import com.star.common.push.engine.PushEngine;
import com.star.common.push.engine.huawei.HuaweiPushEngine;
import com.star.common.push.engine.meizu.MeizuPushEngine;
import com.star.common.push.engine.umeng.UmengPushEngine;
import com.star.common.push.engine.xiaomi.XiaomiPushEngine;
import com.star.common.push.engine.xingge.XingePushEngine;

import java.util.HashMap;
import java.util.Map;

public class PushEngineFactory {
    private static Map<String, PushEngine> engines;
    static {
        engines = new HashMap<String, PushEngine> ();
        try {
            engines.put("huawei", new HuaweiPushEngine());
            engines.put("meizu", new MeizuPushEngine());
            engines.put("xiaomi", new XiaomiPushEngine());
            engines.put("umeng", new UmengPushEngine());
            // The "iOS" key is served by the Xinge engine, and the "android" key on the next line
            // by a second Umeng instance.
            engines.put("iOS", new XingePushEngine());
            engines.put("android", new UmengPushEngine());
        } catch(Throwable e) {
            // An exception from any constructor stops the remaining puts, so only the engines
            // built before it are registered.
            e.printStackTrace();
        }
    }
    
    public static PushEngine getPushEngin(String channelType) {
        // Returns null for any name not registered above, including a differently cased name such
        // as "ios".
        return engines.get(channelType);
    }
}
