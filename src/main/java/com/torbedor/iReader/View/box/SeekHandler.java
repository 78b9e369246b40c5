package com.torbedor.iReader.View.box;

import android.os.Handler;
import android.os.Message;

	//Handler 用来处理更新消息
	final class SeekHandler extends Handler{
		
		final Line_Aliquots_Seek owner;
		
		SeekHandler(final Line_Aliquots_Seek owner) {
			this.owner=owner;
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 2 is handled: it shows owner.current, then tells the step listener the stepping ended.
			// Other codes are dropped.
			switch (msg.what) {
			case 2:
				owner.setTitleText(String.valueOf(owner.current));
				if (owner.stepListener != null) {
					owner.stepListener.onSizeChangeEnd(owner.current);
				}
				break;
			default:
				break;
			}
		}
	}
