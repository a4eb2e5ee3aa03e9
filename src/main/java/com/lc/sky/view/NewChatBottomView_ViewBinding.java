/*
 * Connects a NewChatBottomView to the child views in its layout and wires their clicks. The
 * constructor looks up each child by resource id under the source view, casts it to the declared
 * type and stores it in the matching field of the target. Twelve of those children also get a
 * click listener that forwards to target.onViewClicked, and each of those views is also kept in a
 * private field. unbind reverses all of this once: it nulls every target field, removes the twelve
 * listeners and drops the kept references, and a second call fails.
 */
package com.lc.sky.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class NewChatBottomView_ViewBinding implements Unbinder{

	/**
	 * Set by the constructor and nulled by unbind; a null value marks the binding as already
	 * released.
	 */
	private NewChatBottomView target;

	/**
	 * Uses the target itself as the root to search, so its layout must already be inflated into it
	 * before this runs.
	 */
	public NewChatBottomView_ViewBinding(NewChatBottomView target) {
		this(target, target);
	}

	/**
	 * Each lookup throws an IllegalStateException naming the field when the id is missing under
	 * source or the view has another type. A layout change that drops or retypes any of these ids
	 * therefore fails here, at binding time, rather than later as a null field.
	 */
	public NewChatBottomView_ViewBinding(final NewChatBottomView target, View source) {
		this.target = target;

		target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chatLayout, "field 'chatLayout'", ShapeRelativeLayout.class);
		// Clickable children are fetched as a plain View first, so the same reference can be cast
		// into the target field and also kept in chatEtView for listener removal in unbind.
		View view = Utils.findRequiredView(source, R.id.chatEt, "field 'chatEt' and method 'onViewClicked'");
		target.chatEt = Utils.castView(view, R.id.chatEt, "field 'chatEt'", EditText.class);
		this.chatEtView = view;
		// Every listener calls the single onViewClicked method with the clicked view, so
		// onViewClicked has to tell the sources apart itself, for example by view id.
		// DebouncingOnClickListener filters rapid repeat clicks before doClick runs.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// The local view variable is reused for each clickable child. Its value is copied into the
		// matching private field before it is reassigned, which is what lets unbind reach all
		// twelve views.
		view = Utils.findRequiredView(source, R.id.sendIv, "field 'sendIv' and method 'onViewClicked'");
		target.sendIv = Utils.castView(view, R.id.sendIv, "field 'sendIv'", ImageView.class);
		this.sendIvView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// Display-only views get no listener and are cast directly by findRequiredViewAsType.
		target.voiceTimeLayout = Utils.findRequiredViewAsType(source, R.id.voiceTimeLayout, "field 'voiceTimeLayout'", ShapeRelativeLayout.class);
		target.voiceTimeSb = Utils.findRequiredViewAsType(source, R.id.voiceTimeSb, "field 'voiceTimeSb'", SeekBar.class);
		target.voiceTimeTv = Utils.findRequiredViewAsType(source, R.id.voiceTimeTv, "field 'voiceTimeTv'", TextView.class);
		view = Utils.findRequiredView(source, R.id.voiceLayout, "field 'voiceLayout' and method 'onViewClicked'");
		target.voiceLayout = Utils.castView(view, R.id.voiceLayout, "field 'voiceLayout'", RelativeLayout.class);
		this.voiceLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.photoLayout, "field 'photoLayout' and method 'onViewClicked'");
		target.photoLayout = Utils.castView(view, R.id.photoLayout, "field 'photoLayout'", RelativeLayout.class);
		this.photoLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.cameraLayout, "field 'cameraLayout' and method 'onViewClicked'");
		target.cameraLayout = Utils.castView(view, R.id.cameraLayout, "field 'cameraLayout'", RelativeLayout.class);
		this.cameraLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.fileLayout, "field 'fileLayout' and method 'onViewClicked'");
		target.fileLayout = Utils.castView(view, R.id.fileLayout, "field 'fileLayout'", RelativeLayout.class);
		this.fileLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.expressionLayout, "field 'expressionLayout' and method 'onViewClicked'");
		target.expressionLayout = Utils.castView(view, R.id.expressionLayout, "field 'expressionLayout'", RelativeLayout.class);
		this.expressionLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.moreLayout, "field 'moreLayout' and method 'onViewClicked'");
		target.moreLayout = Utils.castView(view, R.id.moreLayout, "field 'moreLayout'", RelativeLayout.class);
		this.moreLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// These panels are project view types. The cast to, for example, ChatFaceView2 fails at
		// bind time if the layout declares a different class for that id.
		target.chatAllLayout = Utils.findRequiredViewAsType(source, R.id.chatAllLayout, "field 'chatAllLayout'", LinearLayout.class);
		target.chatSendVoiceLayout = Utils.findRequiredViewAsType(source, R.id.chatSendVoiceLayout, "field 'chatSendVoiceLayout'", ChatSendVoiceLayout.class);
		target.moreFeaturesLayout = Utils.findRequiredViewAsType(source, R.id.moreFeaturesLayout, "field 'moreFeaturesLayout'", MoreFeaturesLayout.class);
		target.pictureSelectionLayout = Utils.findRequiredViewAsType(source, R.id.pictureSelectionLayout, "field 'pictureSelectionLayout'", PictureSelectionLayout.class);
		target.chatFaceViewLayout = Utils.findRequiredViewAsType(source, R.id.chatFaceViewLayout, "field 'chatFaceViewLayout'", ChatFaceView2.class);
		target.multipleChoiceMenuLayout = Utils.findRequiredViewAsType(source, R.id.multipleChoiceMenuLayout, "field 'multipleChoiceMenuLayout'", MultipleChoiceMenuLayout.class);
		// The six check boxes are only stored on the target; this binding attaches no click
		// handling to them.
		target.voiceCb = Utils.findRequiredViewAsType(source, R.id.voiceCb, "field 'voiceCb'", CheckBox.class);
		target.photoCb = Utils.findRequiredViewAsType(source, R.id.photoCb, "field 'photoCb'", CheckBox.class);
		target.cameraCb = Utils.findRequiredViewAsType(source, R.id.cameraCb, "field 'cameraCb'", CheckBox.class);
		target.fileCb = Utils.findRequiredViewAsType(source, R.id.fileCb, "field 'fileCb'", CheckBox.class);
		target.expressionCb = Utils.findRequiredViewAsType(source, R.id.expressionCb, "field 'expressionCb'", CheckBox.class);
		target.moreCb = Utils.findRequiredViewAsType(source, R.id.moreCb, "field 'moreCb'", CheckBox.class);
		target.cancelLayout = Utils.findRequiredViewAsType(source, R.id.cancelLayout, "field 'cancelLayout'", ShapeRelativeLayout.class);
		// The four multi-select icons keep snake_case field names on the target but camelCase
		// names for the references kept here. Renaming one means updating both the field and the
		// layout id together.
		view = Utils.findRequiredView(source, R.id.more_select_forward_iv, "field 'more_select_forward_iv' and method 'onViewClicked'");
		target.more_select_forward_iv = Utils.castView(view, R.id.more_select_forward_iv, "field 'more_select_forward_iv'", ImageView.class);
		this.moreSelectForwardIvView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.more_select_collection_iv, "field 'more_select_collection_iv' and method 'onViewClicked'");
		target.more_select_collection_iv = Utils.castView(view, R.id.more_select_collection_iv, "field 'more_select_collection_iv'", ImageView.class);
		this.moreSelectCollectionIvView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.more_select_delete_iv, "field 'more_select_delete_iv' and method 'onViewClicked'");
		target.more_select_delete_iv = Utils.castView(view, R.id.more_select_delete_iv, "field 'more_select_delete_iv'", ImageView.class);
		this.moreSelectDeleteIvView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.more_select_email_iv, "field 'more_select_email_iv' and method 'onViewClicked'");
		target.more_select_email_iv = Utils.castView(view, R.id.more_select_email_iv, "field 'more_select_email_iv'", ImageView.class);
		this.moreSelectEmailIvView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	/**
	 * These are the twelve views that received listeners. They are kept only so unbind can detach
	 * those listeners, and they are null after unbind.
	 */
	private View chatEtView;
	private View sendIvView;
	private View voiceLayoutView;
	private View photoLayoutView;
	private View cameraLayoutView;
	private View fileLayoutView;
	private View expressionLayoutView;
	private View moreLayoutView;
	private View moreSelectForwardIvView;
	private View moreSelectCollectionIvView;
	private View moreSelectDeleteIvView;
	private View moreSelectEmailIvView;

	@Override
	public void unbind() {
	    NewChatBottomView newChatBottomView = this.target;
	    // target is null once unbinding has happened, so a repeated call throws instead of
	    // touching the views again.
	    if (newChatBottomView == null) {
	        throw new IllegalStateException("Bindings already cleared.");
	    } else {
            // Cleared first, so the binding counts as released before any of the field and
            // listener cleanup below.
            this.target = null;
            // After this, the bottom view must not use any of these fields, because each one is
            // null and any access would throw a NullPointerException.
            newChatBottomView.chatLayout = null;
            newChatBottomView.chatEt = null;
            newChatBottomView.sendIv = null;
            newChatBottomView.voiceTimeLayout = null;
            newChatBottomView.voiceTimeSb = null;
            newChatBottomView.voiceTimeTv = null;
            newChatBottomView.voiceLayout = null;
            newChatBottomView.photoLayout = null;
            newChatBottomView.cameraLayout = null;
            newChatBottomView.fileLayout = null;
            newChatBottomView.expressionLayout = null;
            newChatBottomView.moreLayout = null;
            newChatBottomView.chatAllLayout = null;
            newChatBottomView.chatSendVoiceLayout = null;
            newChatBottomView.moreFeaturesLayout = null;
            newChatBottomView.pictureSelectionLayout = null;
            newChatBottomView.chatFaceViewLayout = null;
            newChatBottomView.multipleChoiceMenuLayout = null;
            newChatBottomView.voiceCb = null;
            newChatBottomView.photoCb = null;
            newChatBottomView.cameraCb = null;
            newChatBottomView.fileCb = null;
            newChatBottomView.expressionCb = null;
            newChatBottomView.moreCb = null;
            newChatBottomView.cancelLayout = null;
            newChatBottomView.more_select_forward_iv = null;
            newChatBottomView.more_select_collection_iv = null;
            newChatBottomView.more_select_delete_iv = null;
            newChatBottomView.more_select_email_iv = null;
            // Each listener is removed before its reference is dropped. The anonymous listeners
            // capture the target, so leaving them on views that outlive the binding would keep the
            // target reachable.
            this.chatEtView.setOnClickListener(null);
            this.chatEtView = null;
            this.sendIvView.setOnClickListener(null);
            this.sendIvView = null;
            this.voiceLayoutView.setOnClickListener(null);
            this.voiceLayoutView = null;
            this.photoLayoutView.setOnClickListener(null);
            this.photoLayoutView = null;
            this.cameraLayoutView.setOnClickListener(null);
            this.cameraLayoutView = null;
            this.fileLayoutView.setOnClickListener(null);
            this.fileLayoutView = null;
            this.expressionLayoutView.setOnClickListener(null);
            this.expressionLayoutView = null;
            this.moreLayoutView.setOnClickListener(null);
            this.moreLayoutView = null;
            this.moreSelectForwardIvView.setOnClickListener(null);
            this.moreSelectForwardIvView = null;
            this.moreSelectCollectionIvView.setOnClickListener(null);
            this.moreSelectCollectionIvView = null;
            this.moreSelectDeleteIvView.setOnClickListener(null);
            this.moreSelectDeleteIvView = null;
            this.moreSelectEmailIvView.setOnClickListener(null);
            this.moreSelectEmailIvView = null;
        }
	}
}
