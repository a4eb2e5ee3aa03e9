/*
 * Concrete ServiceBase with no members, for places that need a room service instance.
 */
package com.live.api.impl;

import com.live.api.ServiceBase;

public class ServiceStub extends ServiceBase {
}
