/*
 * Single-method contract that each push channel implementation fulfils to send one PushMessage.
 */
package com.star.common.push.engine;

import com.star.common.push.PushMessage;

public interface PushEngine {
    public void pushMessage(PushMessage pushMessage);
}
