package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branobex.patient.activity.rong.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends TestSupport {
	/** Opened as RongCloud's conversation URI is, through the manifest's filter. */
	private ConversationActivity open(String targetId) {
		// The URI carries targetId and title as query parameters, and the asserted greeting names
		// the agent given in title.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://com.branobex.patient/conversation/private?targetId=" + targetId + "&title=小王"));
		// Resolving the intent first makes the test fail clearly if the manifest's filter stops
		// matching, rather than only building the activity directly.
		assertEquals(ConversationActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
	}

	private static List<String> rows(ConversationActivity chat) {
		// Running queued main-looper tasks applies posted adapter updates before the rows are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = chat.findViewById(R.id.chat_list_msg);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only items that are Message count as rows, so the greeting and sent text appear but
			// other adapter items are skipped.
			if (adapter.getItem(i) instanceof Message) {
				// Passing null as convertView builds a fresh view, and the cast requires each
				// message row to be a bare TextView.
				rows.add(((TextView) adapter.getView(i, null, list)).getText().toString());
			}
		}
		return rows;
	}

	private static void send(ConversationActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_edit_input)).setText(text);
		chat.findViewById(R.id.chat_btn_send).performClick();
	}

	@Test
	public void aTextIsSentKeptAndAnsweredByTheAgent() {
		ConversationActivity chat = open("kf01");
		send(chat, "我的订单还没退款");
		assertEquals(List.of("客服小王马上为您服务", "我的订单还没退款"), rows(chat));
		// Stored history holds two entries, with the sent text at index 0.
		List<Message> kept = RongIMClient.getInstance().history(Conversation.ConversationType.PRIVATE, "kf01");
		assertEquals("我的订单还没退款", ((TextMessage) kept.get(0).getContent()).getContent());
		assertEquals(2, kept.size());

		RongIMClient.getInstance().receive(Conversation.ConversationType.PRIVATE, "kf01", "kf01", new TextMessage("马上为您查询"));
		assertEquals(List.of("客服小王马上为您服务", "我的订单还没退款", "马上为您查询"), rows(chat));
		// The count must be zero because the reply arrived while this conversation was open.
		RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
			@Override
			public void onSuccess(Integer count) {
				assertEquals(0, count.intValue());
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// Failing through the error callback turns a client error into a test failure.
				throw new AssertionError(errorCode);
			}
		});
	}

	@Test
	public void blankTextIsNotSentAndTheAgentsReceiptMarksSentTextRead() {
		ConversationActivity chat = open("kf02");
		// Whitespace-only input must add no row and send nothing.
		send(chat, "   ");
		assertEquals(List.of("客服小王马上为您服务"), rows(chat));

		send(chat, "在吗");
		// A receipt stamped now covers the text just sent, so its row gains the read prefix.
		RongIMClient.getInstance().receiveReadReceipt(Conversation.ConversationType.PRIVATE, "kf02", System.currentTimeMillis());
		assertEquals(List.of("客服小王马上为您服务", "已读 在吗"), rows(chat));
	}

	@Test
	public void anotherAgentsMessageStaysOutOfThisChat() {
		ConversationActivity chat = open("kf03");
		RongIMClient.getInstance().receive(Conversation.ConversationType.PRIVATE, "kf04", "kf04", new TextMessage("您好，请问有什么可以帮您"));
		assertEquals(List.of("客服小王马上为您服务"), rows(chat));
		// Opening kf04 afterwards shows the message, so it was stored for its own target rather
		// than dropped.
		assertTrue(rows(open("kf04")).contains("您好，请问有什么可以帮您"));
	}
}
