package com.branobex.patient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branobex.patient.utils.rong.RongEmojiHelper;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a chat: notices centred, own messages on the right with their state (sending,
 * failed: tap to resend, read), the other side's on the left. Taps and long presses go to the
 * screen's listeners.
 */
public class MessageAdapter extends BaseAdapter {
	private final Context context;
	private final List<Message> messages = new ArrayList<>();
	private MessageClickListener clickListener;
	private MessageLongClickListener longClickListener;

	public interface MessageClickListener {
		boolean onMessageClick(Context context, View view, Message message);

		boolean onLinkClick(Context context, String link);

		void resendOrDeleteMessage(int position, Message message, View view);
	}

	public interface MessageLongClickListener {
		boolean showMessageMenu(Context context, View view, Message message);
	}

	public MessageAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemHandlerListener(MessageClickListener listener) {
		clickListener = listener;
	}

	public void setOnMessageLongClickListener(MessageLongClickListener listener) {
		longClickListener = listener;
	}

	public void reset() {
		messages.clear();
	}

	public void addMessage(Message message) {
		messages.add(message);
	}

	public void insertMessage(Message message, int position) {
		messages.add(position, message);
	}

	public void removeMessage(int position) {
		messages.remove(position);
	}

	/** Own messages sent up to sendTime have been read by the other side. */
	public void updateReadStatus(long sendTime) {
		for (Message message : messages) {
			if (message.getMessageDirection() == Message.MessageDirection.SEND
					&& message.getSentStatus() == Message.SentStatus.SENT && message.getSentTime() <= sendTime) {
				message.setSentStatus(Message.SentStatus.READ);
			}
		}
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Message getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Message message = messages.get(position);
		final TextView row = new TextView(context);
		row.setPadding(24, 12, 24, 12);
		row.setTextColor(Color.BLACK);
		if (message.getContent() instanceof InformationNotificationMessage) {
			row.setGravity(Gravity.CENTER);
			row.setTextColor(Color.GRAY);
			row.setText(((InformationNotificationMessage) message.getContent()).getMessage());
			return row;
		}
		CharSequence text = message.getContent() instanceof TextMessage
				? RongEmojiHelper.replaceEmoji(((TextMessage) message.getContent()).getContent())
				: message.getContent() instanceof ImageMessage ? "[图片]" : "";
		if (message.getMessageDirection() == Message.MessageDirection.SEND) {
			row.setGravity(Gravity.RIGHT);
			Message.SentStatus status = message.getSentStatus();
			row.setText(status == Message.SentStatus.SENDING ? "发送中 " + text
					: status == Message.SentStatus.FAILED ? "重发 " + text
					: status == Message.SentStatus.READ ? "已读 " + text : text);
		} else {
			row.setText(text);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener == null) {
					return;
				}
				if (message.getSentStatus() == Message.SentStatus.FAILED) {
					clickListener.resendOrDeleteMessage(position, message, v);
				} else {
					clickListener.onMessageClick(context, v, message);
				}
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return longClickListener != null && longClickListener.showMessageMenu(context, v, message);
			}
		});
		return row;
	}
}
