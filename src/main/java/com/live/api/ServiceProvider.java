/*
 * Hands out a room service typed as ServiceBase, plus a UserApi.
 */
package com.live.api;

public interface ServiceProvider {
    ServiceBase getRoomService();

    UserApi getUserService();
}
