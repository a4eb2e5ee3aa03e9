/*
 * Empty abstract base that ServiceProvider uses as its room service type.
 */
package com.live.api;

public abstract class ServiceBase {
}
