/*
 * Feeds a mixed list of profile rows into a RecyclerView. getItemViewType picks a view type from
 * each item's runtime class and, for AttainmentItem, from its active and action fields.
 * onCreateViewHolder inflates a layout and a holder for that type. onBindViewHolder then fills the
 * holder, branching on the holder's class rather than on the type code. Row taps and header-button
 * taps are passed to the ProfileFragment listener given to the constructor.
 */
package com.telderio.smartapp.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AttainmentExResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.models.InfoRowModel;
import com.telderio.smartapp.models.PopupRowModel;
import com.telderio.smartapp.more.RecyclerGridItemViewHolder;
import com.telderio.smartapp.stuff.CircleTransform;
import com.telderio.smartapp.stuff.PicassoTrustAll;

import java.util.List;

public class RecyclerProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    /**
     * Holds the caller's own list rather than a copy, so the caller's changes appear only after it
     * calls a notify method; a null list counts as empty in getItemCount.
     */
    private List<Object> mItemList;

    /**
     * View type codes returned by getItemViewType; each one needs a branch in onCreateViewHolder,
     * which throws for any other value.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_HEADER_BIG = 2;
    public static final int TYPE_ITEM_PROGRESS = 3;
    public static final int TYPE_POPUP = 4;
    public static final int TYPE_LOADER = 900;
    public static final int TYPE_ITEM_NOTIFY = 901;

    /**
     * Receives tapped row items through onListFragmentInteraction and header-button codes through
     * onListFragmentInteractionHeaderView: 1 shop, 2 catalog, 3 stat, 4 profile.
     */
    private ProfileFragment.OnListFragmentInteractionListener mListener;


    RecyclerProfileAdapter(Context context, List<Object> items, ProfileFragment.OnListFragmentInteractionListener listener) {
        mItemList = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Every branch inflates with attachToRoot false, because the RecyclerView adds the row
        // view to itself.
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_grid_item_card3, parent, false);
            return RecyclerGridItemViewHolder.newInstance(view);
        }else if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_header_grid, parent, false);
            return RecyclerProfileInfoViewHolder.newInstance(view);
        }else if (viewType == TYPE_LOADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_profile_loader, parent, false);
            return RecyclerProfileLoadViewHolder.newInstance(view);
        }else if (viewType == TYPE_HEADER_BIG) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_header_main, parent, false);
            return RecyclerHeaderMainViewHolder.newInstance(view);
        }else if (viewType == TYPE_ITEM_PROGRESS) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_header_progress, parent, false);
            return RecyclerProgressViewHolder.newInstance(view);
        }else if (viewType == TYPE_POPUP) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_header, parent, false);
            return RecyclerHeaderViewHolder.newInstance(view);
        }else if (viewType == TYPE_ITEM_NOTIFY) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_header, parent, false);
            return RecyclerNotifyViewHolder.newInstance(view);
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }

    }

    // Rounded rectangle background in the given color
    private static void customView(View view, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        float rad = 5;
        // The eight values are x/y radius pairs for the four corners, all 5 pixels, so every
        // corner is rounded the same way.
        shape.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad });

        shape.setColor(color);

        view.setBackgroundDrawable(shape);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding branches on the holder's class, so each holder class made in onCreateViewHolder
        // needs a branch here that casts to its item class; a holder with no branch is left as it
        // is.
        if (holder instanceof RecyclerGridItemViewHolder) {
            // Click listeners look up the item through getAdapterPosition at tap time instead of
            // using the bound position, so moves and removals after binding are taken into
            // account.
            AttainmentExResponseModel.AttainmentItem item = ((AttainmentExResponseModel.AttainmentItem) getItem(position));
            ((RecyclerGridItemViewHolder) holder).setItemText(item.displayName);

            // When there is no icon URL, the pending request is cancelled before the placeholder
            // is set, so a load started for this recycled holder's earlier item cannot later
            // replace the placeholder.
            if(item.largeIcon!=null&&!item.largeIcon.isEmpty()) {
                PicassoTrustAll.getInstance(mContext)
                        .load(item.largeIcon)
                        .placeholder(R.drawable.club_placeholder)
                        .into(((RecyclerGridItemViewHolder) holder).mIcon);
            } else {
                PicassoTrustAll.getInstance(mContext).cancelRequest(((RecyclerGridItemViewHolder) holder).mIcon);
                ((RecyclerGridItemViewHolder) holder).mIcon.setImageResource(R.drawable.club_placeholder);
            }
            ((RecyclerGridItemViewHolder) holder).mView.setOnClickListener(v ->
                    mListener.onListFragmentInteraction(getItem(holder.getAdapterPosition())));

            // Because of the type rules in getItemViewType, this holder receives active open_club
            // items and items whose active value is not 1 (except open_info); for example, active
            // 1 with action open_club shows the club marker, while active 0 with open_club hides
            // it.
            if(item.action.equalsIgnoreCase("open_club") & item.active == 1) {
                ((RecyclerGridItemViewHolder) holder).mClub.setVisibility(View.VISIBLE);
            }else{
                ((RecyclerGridItemViewHolder) holder).mClub.setVisibility(View.GONE);
            }
        }else if (holder instanceof RecyclerProfileInfoViewHolder) {
            InfoRowModel item = (InfoRowModel) getItem(position);
            ((RecyclerProfileInfoViewHolder) holder).mItemTextViewTitle.setText(item.text);
        } else if (holder instanceof RecyclerProfileLoadViewHolder) {
            // loader row has nothing to bind
        } else if (holder instanceof RecyclerProgressViewHolder) {
            AttainmentExResponseModel.AttainmentItem item = ((AttainmentExResponseModel.AttainmentItem) getItem(position));
            ((RecyclerProgressViewHolder) holder).mTitle.setText(item.displayName);

            // When max is 0 or less, setProgress is skipped and the bar is hidden but keeps its
            // space (INVISIBLE).
            if(item.max>0) {
                ((RecyclerProgressViewHolder) holder).setProgress(item.max,item.progress);
                ((RecyclerProgressViewHolder) holder).mProgressBar.setVisibility(View.VISIBLE);
            }else{
                ((RecyclerProgressViewHolder) holder).mProgressBar.setVisibility(View.INVISIBLE);
            }
            ((RecyclerProgressViewHolder) holder).mProgress.setText(String.format("  %d  ", item.quantity));
            // A quantity of zero hides the count label but keeps its space in the layout.
            if(item.quantity==0){
                ((RecyclerProgressViewHolder) holder).mProgress.setVisibility(View.INVISIBLE);
            }else{
                ((RecyclerProgressViewHolder) holder).mProgress.setVisibility(View.VISIBLE);
            }
            ((RecyclerProgressViewHolder) holder).mSubtitle.setText(item.subtitle);
            ((RecyclerProgressViewHolder) holder).mSubtitle2.setText(item.subtitle_part2);
            ((RecyclerProgressViewHolder) holder).mProgressBottom.setText(String.format(" %s ", item.progress_title));
            // progress_title must not be null here; an empty title hides the bottom label.
            if(item.progress_title.isEmpty()){
                ((RecyclerProgressViewHolder) holder).mProgressBottom.setVisibility(View.INVISIBLE);
            }else{
                ((RecyclerProgressViewHolder) holder).mProgressBottom.setVisibility(View.VISIBLE);
            }

            // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for anything it cannot parse, so item.color must hold one
            // of these.
            customView(((RecyclerProgressViewHolder) holder).mProgressBottom,Color.parseColor(item.color.toString()));

            // Uses the same cancel-then-placeholder handling as the grid icon, with the
            // shopping-bag placeholder.
            if((item.smallIcon!=null)&&(!item.smallIcon.isEmpty())) {
                PicassoTrustAll.getInstance(mContext)
                        .load(item.smallIcon)
                        .placeholder(R.drawable.placeholder_shop_bag)
                        .into(((RecyclerProgressViewHolder) holder).mIcon);
            } else {
                PicassoTrustAll.getInstance(mContext).cancelRequest(((RecyclerProgressViewHolder) holder).mIcon);
                ((RecyclerProgressViewHolder) holder).mIcon.setImageResource(R.drawable.placeholder_shop_bag);
            }
            ((RecyclerProgressViewHolder) holder).mView.setOnClickListener(v ->
                    mListener.onListFragmentInteraction(getItem(holder.getAdapterPosition())));
        }else if (holder instanceof RecyclerHeaderViewHolder) {
            // A tap on the popup button reports the PopupRowModel itself to the listener.
            PopupRowModel item = (PopupRowModel) getItem(position);
            ((RecyclerHeaderViewHolder) holder).mItemTextViewTitle.setText(item.title);
            ((RecyclerHeaderViewHolder) holder).mItemTextViewText.setText(item.text);
            ((RecyclerHeaderViewHolder) holder).mItemButton.setOnClickListener(v ->
                    mListener.onListFragmentInteraction(getItem(holder.getAdapterPosition())));
        }else if (holder instanceof RecyclerNotifyViewHolder) {
            // Notify rows reuse AttainmentItem fields: subtitle becomes the title, displayName the
            // body and progress_title the button label.
            AttainmentExResponseModel.AttainmentItem item = ((AttainmentExResponseModel.AttainmentItem) getItem(position));
            ((RecyclerNotifyViewHolder) holder).mItemTextViewTitle.setText(item.subtitle);
            ((RecyclerNotifyViewHolder) holder).mItemTextViewText.setText(item.displayName);
            ((RecyclerNotifyViewHolder) holder).mItemButton.setText(item.progress_title);
            ((RecyclerNotifyViewHolder) holder).mItemButton.setOnClickListener(v ->
                    mListener.onListFragmentInteraction(getItem(holder.getAdapterPosition())));
        } else if (holder instanceof RecyclerHeaderMainViewHolder) {
            ((RecyclerHeaderMainViewHolder)holder).mUsername.setText(((ProfileModel) getItem(position)).username);
            ((RecyclerHeaderMainViewHolder)holder).mBalance.setText(((ProfileModel) getItem(position)).balance);
            // A non-empty image URL is loaded twice, once cropped to a circle with a placeholder
            // for the small avatar and once uncropped for the big one; otherwise the small avatar
            // shows the placeholder and setImageResource(0) clears the big one.
            if((((ProfileModel) getItem(position)).image != null)&&(!((ProfileModel) getItem(position)).image.equalsIgnoreCase(""))) {
                PicassoTrustAll.getInstance(mContext)
                        .load(((ProfileModel) getItem(position)).image)
                        .placeholder(R.drawable.no_image_avatar_icon)
                        .transform(new CircleTransform())
                        .into(((RecyclerHeaderMainViewHolder)holder).mAvatar);

                PicassoTrustAll.getInstance(mContext)
                        .load(((ProfileModel) getItem(position)).image)
                        .into(((RecyclerHeaderMainViewHolder)holder).mAvatarBig);
            }else{
                ((RecyclerHeaderMainViewHolder)holder).mAvatar.setImageResource(R.drawable.no_image_avatar_icon);
                ((RecyclerHeaderMainViewHolder)holder).mAvatarBig.setImageResource(0);
            }

            ((RecyclerHeaderMainViewHolder)holder).mShopBtn.setOnClickListener(v ->
                    mListener.onListFragmentInteractionHeaderView(1));
            ((RecyclerHeaderMainViewHolder)holder).mCatalogBtn.setOnClickListener(v ->
                    mListener.onListFragmentInteractionHeaderView(2));
            ((RecyclerHeaderMainViewHolder)holder).mStatBtn.setOnClickListener(v ->
                    mListener.onListFragmentInteractionHeaderView(3));
            ((RecyclerHeaderMainViewHolder)holder).mProfileBtn.setOnClickListener(v ->
                    mListener.onListFragmentInteractionHeaderView(4));
            ((RecyclerHeaderMainViewHolder) holder).mBagCounter.setText(String.valueOf(((ProfileModel) getItem(position)).bagCounter));
            // A bag count of zero removes the badge from the layout (GONE) instead of showing 0.
            if (((ProfileModel) getItem(position)).bagCounter == 0) {
                ((RecyclerHeaderMainViewHolder) holder).mBagCounter.setVisibility(View.GONE);
            } else {
                ((RecyclerHeaderMainViewHolder) holder).mBagCounter.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * There is no bounds check, so the position must be in 0..getItemCount()-1, as RecyclerView
     * supplies it.
     */
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first check that matches wins, so order matters: any String marks the loader row,
        // then the model classes are tested, then the AttainmentItem rules.
        if (getItem(position) instanceof String) {
            return TYPE_LOADER;
        }else if (getItem(position) instanceof InfoRowModel) {
            return TYPE_HEADER;
        }else if (getItem(position) instanceof PopupRowModel) {
            return TYPE_POPUP;
        }else if(getItem(position) instanceof ProfileModel) {
            return TYPE_HEADER_BIG;
        }else if(getItem(position) instanceof AttainmentExResponseModel.AttainmentItem && ((AttainmentExResponseModel.AttainmentItem) getItem(position)).active == 1 && !((AttainmentExResponseModel.AttainmentItem) getItem(position)).action.equalsIgnoreCase("open_club")) {
            return TYPE_ITEM_PROGRESS;
        }else if(getItem(position) instanceof AttainmentExResponseModel.AttainmentItem && ((AttainmentExResponseModel.AttainmentItem) getItem(position)).action.equalsIgnoreCase("open_info") ) {
            return TYPE_ITEM_NOTIFY;
        }else{
            // Everything else becomes a grid card, including objects of any other class, and
            // onBindViewHolder then casts them to AttainmentItem.
            return TYPE_ITEM;
        }
    }
}
