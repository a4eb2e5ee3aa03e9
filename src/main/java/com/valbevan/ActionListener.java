/*
 * Callback pair for a confirm action and a cancel action.
 */
package com.valbevan;

public interface ActionListener {
    /**
     * 确定
     */
    void onConfirm();

    /**
     * 取消
     */
    void onCancel();
}
