/*
 * Fills a chat list view from the static al_chat_specific_user list in DialAndJoinCallActivity, so
 * the adapter holds no data of its own and shows whatever that list contains when the view asks.
 * Each row is inflated from one of two layouts, chosen by the message's isLeft flag, and shows its
 * time, sender id and text.
 */
package com.syradex.vclaim.Others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syradex.vclaim.R;
import com.syradex.vclaim.activity.DialAndJoinCallActivity;

public class ChatAdapter extends BaseAdapter {

    Context ctx;

    public ChatAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        // The count is read live from the shared list, so after that list changes,
        // notifyDataSetChanged must be called for the view to redraw.
        return DialAndJoinCallActivity.al_chat_specific_user.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row and a recycled row never keeps
        // the other side's layout.
        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v;
        // isLeft selects left_chat, otherwise right_chat; both layouts must contain the three text
        // view ids read below, or findViewById returns null.
        if (DialAndJoinCallActivity.al_chat_specific_user.get(position).isLeft()) {
            v = layoutInflater
                    .inflate(R.layout.left_chat, parent, false);
        } else {
            v = layoutInflater
                    .inflate(R.layout.right_chat, parent, false);
        }

        TextView txtChatDateTime = v.findViewById(R.id.txtChatDateTime);
        TextView txtChatSender = v.findViewById(R.id.txtChatSender);
        TextView txtChatMessage = v.findViewById(R.id.txtChatMessage);

        txtChatDateTime.setText(DialAndJoinCallActivity.al_chat_specific_user.get(position).getTime());
        txtChatSender.setText(DialAndJoinCallActivity.al_chat_specific_user.get(position).getId());
        txtChatMessage.setText(DialAndJoinCallActivity.al_chat_specific_user.get(position).getMessage());

        return v;
    }
}
