/*
 * Renders each contact group as one card with fixed slots for address, phone and email.
 * onBindViewHolder first hides every slot and both buttons, then walks the group's sub-rows and
 * shows the slot whose type matches each row. Because of this reset, a recycled card never keeps
 * sections from the group it showed before. Phone and email rows that have a real_value get a
 * button that passes that value to ContactsActivity.OnListener. Holders and view types this class
 * does not create are handled by BaseRecyclerViewAdapter, which also receives the retry listener.
 */
package com.telderio.smartapp.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.ContactResponseModel;
import com.telderio.smartapp.api.models.ContactSubRowResponseModel;
import com.telderio.smartapp.stuff.BaseRecyclerViewAdapter;
import com.telderio.smartapp.stuff.BaseRecyclerViewInteraction;

import java.util.List;

public class RecyclerContactsAdapter  extends BaseRecyclerViewAdapter {
    /**
     * This override of getItemViewType returns this type for every position.
     */
    public static final int ITEM = 1;
    /**
     * This is the same list instance the activity refills, and it is read by position when
     * binding.
     */
    private final List<ContactResponseModel> mItems;
    private final ContactsActivity.OnListener mListener;

    public RecyclerContactsAdapter(List<ContactResponseModel> items, ContactsActivity.OnListener listener,
            BaseRecyclerViewInteraction.OnRetryListener onRetryListener) {
        // The base adapter receives the same list and the retry listener.
        super(items, onRetryListener);
        this.mItems = items;
        this.mListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_contacts_item, parent, false);
            return new ContactViewHolder(view);
        }
        // The base adapter creates views for any other view type.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactViewHolder) {
            final ContactViewHolder itemHolder = (ContactViewHolder) holder;
            final ContactResponseModel model = mItems.get(position);
            itemHolder.mGroupTitle.setText(model.title);

            // Holders are recycled, so every slot starts hidden. For example, a card that last
            // showed a group with a phone would still show that phone for a group without one.
            itemHolder.mAddressTitle.setVisibility(View.GONE);
            itemHolder.mAddressValue.setVisibility(View.GONE);
            itemHolder.mAddressDivider.setVisibility(View.GONE);
            itemHolder.mAddressSubtitle.setVisibility(View.GONE);
            itemHolder.mPhoneTitle.setVisibility(View.GONE);
            itemHolder.mPhoneValue.setVisibility(View.GONE);
            itemHolder.mPhoneDivider.setVisibility(View.GONE);
            itemHolder.mPhoneSubtitle.setVisibility(View.GONE);
            itemHolder.mEmailTitle.setVisibility(View.GONE);
            itemHolder.mEmailValue.setVisibility(View.GONE);
            itemHolder.mEmailDivider.setVisibility(View.GONE);
            itemHolder.mEmailSubtitle.setVisibility(View.GONE);
            itemHolder.mButtonCall.setVisibility(View.GONE);
            itemHolder.mButtonEmail.setVisibility(View.GONE);

            // Row types are compared ignoring case, and types other than address, phone and email
            // are skipped. When two rows share a type, the later row's text and button value win
            // because they are written into the same slot.
            for (final ContactSubRowResponseModel row: model.contacts) {
                if (row.type.equalsIgnoreCase("address")) {
                    itemHolder.mAddressTitle.setVisibility(View.VISIBLE);
                    itemHolder.mAddressValue.setVisibility(View.VISIBLE);
                    itemHolder.mAddressDivider.setVisibility(View.VISIBLE);
                    // Null fields are replaced with empty strings in the model itself, so the
                    // isEmpty checks and later binds of the same row work on non-null values.
                    if (row.title == null) row.title = "";
                    if (row.string_value == null) row.string_value = "";
                    if (row.subtitle == null) row.subtitle = "";
                    itemHolder.mAddressTitle.setText(row.title);
                    itemHolder.mAddressValue.setText(row.string_value);
                    // The subtitle is shown only when it is non-empty; otherwise it stays hidden
                    // from the reset above.
                    if (!row.subtitle.isEmpty()) {
                        itemHolder.mAddressSubtitle.setVisibility(View.VISIBLE);
                        itemHolder.mAddressSubtitle.setText(row.subtitle);
                    }
                }
                if (row.type.equalsIgnoreCase("phone")) {
                    itemHolder.mPhoneTitle.setVisibility(View.VISIBLE);
                    itemHolder.mPhoneValue.setVisibility(View.VISIBLE);
                    itemHolder.mPhoneDivider.setVisibility(View.VISIBLE);
                    if (row.title == null) row.title = "";
                    if (row.string_value == null) row.string_value = "";
                    if (row.subtitle == null) row.subtitle = "";
                    // real_value is what gets dialled, while string_value is only the displayed
                    // text, so the two can differ.
                    if (row.real_value == null) row.real_value = "";
                    itemHolder.mPhoneTitle.setText(row.title);
                    itemHolder.mPhoneValue.setText(row.string_value);
                    if (!row.subtitle.isEmpty()) {
                        itemHolder.mPhoneSubtitle.setVisibility(View.VISIBLE);
                        itemHolder.mPhoneSubtitle.setText(row.subtitle);
                    }
                    // With an empty real_value the call button stays hidden. setOnClickListener
                    // replaces any listener left from an earlier bind.
                    if (!row.real_value.isEmpty()) {
                        itemHolder.mButtonCall.setVisibility(View.VISIBLE);
                        itemHolder.mButtonCall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click reads row.real_value when it happens, and the activity
                                // opens the dialer with it.
                                mListener.onCall(row.real_value);
                            }
                        });
                    }
                }
                // Email rows follow the same pattern as phone rows, with the email button and
                // onEmail.
                if (row.type.equalsIgnoreCase("email")) {
                    itemHolder.mEmailTitle.setVisibility(View.VISIBLE);
                    itemHolder.mEmailValue.setVisibility(View.VISIBLE);
                    itemHolder.mEmailDivider.setVisibility(View.VISIBLE);
                    if (row.title == null) row.title = "";
                    if (row.string_value == null) row.string_value = "";
                    if (row.subtitle == null) row.subtitle = "";
                    if (row.real_value == null) row.real_value = "";
                    itemHolder.mEmailTitle.setText(row.title);
                    itemHolder.mEmailValue.setText(row.string_value);
                    if (!row.subtitle.isEmpty()) {
                        itemHolder.mEmailSubtitle.setVisibility(View.VISIBLE);
                        itemHolder.mEmailSubtitle.setText(row.subtitle);
                    }
                    // The email button appears only when there is an address to send to.
                    if (!row.real_value.isEmpty()) {
                        itemHolder.mButtonEmail.setVisibility(View.VISIBLE);
                        itemHolder.mButtonEmail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onEmail(row.real_value);
                            }
                        });
                    }
                }
            }

        } else {
            // For holders this class did not create, binding is delegated to the base adapter.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    /**
     * Looks up the card's views once per inflated card. The public fields are read directly by
     * onBindViewHolder on every bind.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mGroupTitle;
        public final Button mButtonCall;
        public final Button mButtonEmail;
        public final TextView mAddressTitle;
        public final TextView mAddressValue;
        public final TextView mAddressSubtitle;
        /**
         * The dividers are RelativeLayouts in the card layout. Each one is shown or hidden
         * together with its section.
         */
        public final RelativeLayout mAddressDivider;
        public final TextView mPhoneTitle;
        public final TextView mPhoneValue;
        public final TextView mPhoneSubtitle;
        public final RelativeLayout mPhoneDivider;
        public final TextView mEmailTitle;
        public final TextView mEmailValue;
        public final TextView mEmailSubtitle;
        public final RelativeLayout mEmailDivider;

        public ContactViewHolder(View view) {
            super(view);
            mView = view;
            mGroupTitle = view.findViewById(R.id.tvGroupTitle);

            mButtonCall = view.findViewById(R.id.buttonPhone);
            mButtonEmail = view.findViewById(R.id.buttonEmail);

            mAddressTitle = view.findViewById(R.id.tvAddressTitle);
            mAddressValue = view.findViewById(R.id.tvAddressValue);
            mAddressSubtitle = view.findViewById(R.id.tvAddressSubtitle);
            mAddressDivider = view.findViewById(R.id.divAddress);

            mPhoneTitle = view.findViewById(R.id.tvPhoneTitle);
            mPhoneValue = view.findViewById(R.id.tvPhoneValue);
            mPhoneSubtitle = view.findViewById(R.id.tvPhoneSubtitle);
            mPhoneDivider = view.findViewById(R.id.divPhone);

            mEmailTitle = view.findViewById(R.id.tvEmailTitle);
            mEmailValue = view.findViewById(R.id.tvEmailValue);
            mEmailSubtitle = view.findViewById(R.id.tvEmailSubtitle);
            mEmailDivider = view.findViewById(R.id.divEmail);

        }
    }
}
