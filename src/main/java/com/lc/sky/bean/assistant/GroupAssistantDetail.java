package com.lc.sky.bean.assistant;

/**
 * A group assistant (a bot a group can add) as the chat bar offers it.
 */
public class GroupAssistantDetail {
}
