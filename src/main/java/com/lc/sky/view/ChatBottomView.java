/*
 * Declares the callbacks that chat input bars send to their screen. One interface covers the bar's
 * actions: sending text, voice, emoji and images, and opening the features behind its buttons. A
 * second interface covers the multi-select menu.
 */
package com.lc.sky.view;

import com.lc.sky.bean.assistant.GroupAssistantDetail;

import java.util.ArrayList;

/**
 * The chat bottom bars' callbacks to their screen. Every method has an empty default, since each
 * screen handles only the actions its bar offers.
 */
public class ChatBottomView {

    /**
     * Each method has an empty body by default, so an implementer overrides only the calls it
     * needs. Any other call from the bar does nothing.
     */
    public interface ChatBottomListener {
        default void sendText(String text) {
        }

        default void sendGroupAssistant(GroupAssistantDetail detail) {
        }

        default void sendAtMessage(String text) {
        }

        /**
         * The path, duration and timeData are passed through as the bar supplies them and are not
         * checked here.
         */
        default void sendVoice(String path, int duration, ArrayList<String> timeData) {
        }

        /**
         * Sent when voice recording begins, before any sendVoice call for that recording.
         */
        default void onVoiceRecordStart() {
        }

        /**
         * A screen that ignores this gets no notice when the input becomes active.
         */
        default void onInputActive() {
        }

        default void onCameraClick() {
        }

        default void onFileClick() {
        }

        default void openAlbum() {
        }

        default void onFaceNameClick(String name) {
        }

        default void onEmotClick(String url) {
        }

        default void onEmotPackageClick(String url) {
        }

        default void onEmotRemove(String id) {
        }

        default void clickCollection() {
        }

        default void clickCard() {
        }

        default void clickShake() {
        }

        default void clickAudioCall() {
        }

        default void clickVideoCall() {
        }

        default void clickMeeting() {
        }

        default void onAtClick() {
        }

        default void clickRedPacket() {
        }

        default void clickFile() {
        }

        default void clickLocation() {
        }

        default void clickPhoto() {
        }

        default void clickCamera() {
        }

        default void clickAudioMeeting() {
        }

        default void clickVideoMeeting() {
        }

        /**
         * sendGif, sendImage, sendSmallEmoji and sendBigEmoji each carry a single string, whose
         * meaning is set by the bar that calls them.
         */
        default void sendGif(String text) {
        }

        default void stopVoicePlay() {
        }

        default void sendImage(String text) {
        }

        default void clickTransfer() {
        }

        default void clickDice() {
        }

        default void sendSmallEmoji(String msgId) {
        }

        default void sendBigEmoji(String objectId) {
        }

        default void clickContacts() {
        }

        default void clickVote() {
        }

        default void clickHelper() {
        }
    }

    /**
     * The multi-select menu: forward, collect, delete, e-mail the selected messages.
     */
    public interface ChatBottomListener2 {
        /**
         * Unlike ChatBottomListener, these four methods have no defaults. An implementer must
         * provide every one of them.
         */
        void onForward();

        void onCollection();

        void onDelete();

        void onEmail();
    }
}
