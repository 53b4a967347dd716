// Stand-in for slyce-messaging's it.slyce.messaging.SlyceMessagingFragment (slyce-messaging is not served here).
// A framework Fragment built in code: a scrolling list of the added messages in the order they were added
// (the local user's on the right, the others' on the left, with name and date; media shown with Picasso),
// and a bar with an attach button, a text field and a send button. Send adds the typed text as the local
// user's message and hands it to the listener; attach hands over to the listener. Avatars are kept, not drawn.
package it.slyce.messaging;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import it.slyce.messaging.listeners.UserSendsMessageListener;
import it.slyce.messaging.message.MediaMessage;
import it.slyce.messaging.message.Message;
import it.slyce.messaging.message.MessageSource;
import it.slyce.messaging.message.TextMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SlyceMessagingFragment extends Fragment {
    private final List<Message> mMessages = new ArrayList<>();
    private String mDefaultAvatarUrl;
    private String mDefaultDisplayName;
    private String mDefaultUserId;
    private boolean mMoreMessagesExist;
    private UserSendsMessageListener mListener;
    private ScrollView mScroll;
    private LinearLayout mList;

    public void setDefaultAvatarUrl(String url) {
        mDefaultAvatarUrl = url;
    }

    public void setDefaultDisplayName(String name) {
        mDefaultDisplayName = name;
    }

    public void setDefaultUserId(String userId) {
        mDefaultUserId = userId;
    }

    public void setOnSendMessageListener(UserSendsMessageListener listener) {
        mListener = listener;
    }

    /** Older pages are never asked for in the stand-in; the flag is only kept. */
    public void setMoreMessagesExist(boolean moreMessagesExist) {
        mMoreMessagesExist = moreMessagesExist;
    }

    public void addNewMessage(Message message) {
        mMessages.add(message);
        if (mList != null) {
            mList.addView(row(message));
            mScroll.post(() -> mScroll.fullScroll(View.FOCUS_DOWN));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setPadding(dp(8), dp(8), dp(8), dp(8));
        for (Message message : mMessages) {
            mList.addView(row(message));
        }
        mScroll = new ScrollView(context);
        mScroll.addView(mList);

        EditText input = new EditText(context);
        input.setHint("Сообщение");
        ImageButton attach = new ImageButton(context);
        attach.setImageResource(android.R.drawable.ic_menu_camera);
        attach.setContentDescription("attach");
        attach.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onUserSendsMediaMessage();
            }
        });
        ImageButton send = new ImageButton(context);
        send.setImageResource(android.R.drawable.ic_menu_send);
        send.setContentDescription("send");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            input.setText("");
            TextMessage message = new TextMessage();
            message.setText(text);
            message.setDate(System.currentTimeMillis());
            message.setAvatarUrl(mDefaultAvatarUrl);
            message.setUserId(mDefaultUserId);
            message.setSource(MessageSource.LOCAL_USER);
            addNewMessage(message);
            if (mListener != null) {
                mListener.onUserSendsTextMessage(text);
            }
        });

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(attach);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mList = null;
        mScroll = null;
    }

    private View row(Message message) {
        Context context = mList.getContext();
        boolean local = message.getSource() == MessageSource.LOCAL_USER;
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(dp(10), dp(6), dp(10), dp(6));
        bubble.setBackgroundColor(local ? 0xFFDCF2C8 : 0xFFEDEDED);

        TextView header = new TextView(context);
        header.setTextSize(12);
        header.setTextColor(0xFF777777);
        // Other users' messages are headed by their user id, because this stub's Message has no
        // display name as the library's does.
        header.setText((local ? mDefaultDisplayName : message.getUserId()) + "  "
                + new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date(message.getDate())));
        bubble.addView(header);

        if (message instanceof TextMessage) {
            TextView text = new TextView(context);
            text.setTextColor(0xFF222222);
            text.setText(((TextMessage) message).getText());
            bubble.addView(text);
        } else if (message instanceof MediaMessage) {
            String url = ((MediaMessage) message).getUrl();
            ImageView image = new ImageView(context);
            image.setBackgroundColor(0xFFCCCCCC);
            bubble.addView(image, new LinearLayout.LayoutParams(dp(160), dp(160)));
            if (!TextUtils.isEmpty(url)) {
                Picasso picasso = Picasso.with(context);
                RequestCreator request = url.startsWith("/") ? picasso.load(new File(url)) : picasso.load(url);
                request.resize(dp(160), dp(160)).centerInside().into(image);
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = local ? Gravity.END : Gravity.START;
        params.setMargins(local ? dp(48) : 0, dp(4), local ? 0 : dp(48), dp(4));
        bubble.setLayoutParams(params);
        return bubble;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
