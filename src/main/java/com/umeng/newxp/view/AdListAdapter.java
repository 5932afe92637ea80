/*
 * Binds a list of AdItem objects to rows inflated from a template layout, with an optional header
 * view taking position 0. getView creates or reuses a ViewHolder stored as the row's tag and fills
 * the icon, status label, title, summary, date and action button from the item. When an
 * ItemActionListener is set, getView reports the action type chosen for the row to it. Button
 * clicks go to an AdItemClickListener and whole-row clicks to an AdItemCallbackClickListener, both
 * built on each bind with the item and position. Binding the last position calls onLastItemShown,
 * which subclasses can override.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.common.Logger;
import com.umeng.common.DeviceUtil;
import com.umeng.common.net.ImageLoader;
import com.umeng.common.util.TimeUtil;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.callback.ActionType;
import com.umeng.newxp.controller.callback.AdClickListener;
import com.umeng.newxp.controller.callback.ItemActionListener;
import com.umeng.newxp.ui.NewXpConfig;
import com.umeng.newxp.res.DrawableRes;
import com.umeng.newxp.res.IdRes;
import com.umeng.newxp.res.LayoutRes;
import com.umeng.newxp.res.StringRes;

import java.util.List;

public class AdListAdapter extends ArrayAdapter<AdItem> {
    private int layoutRes;
    private boolean useHeaderView;
    /**
     * Public so code holding the adapter can assign it directly; there is no setter for it.
     */
    public AdClickListener adClickListener = null;
    /**
     * Told during getView which action type was chosen for each bound row; while it is null, no
     * notifications are sent.
     */
    private ItemActionListener itemActionListener = null;
    boolean enabled = false;
    Context context;
    /**
     * Passed to resolveSpan on every non-header bind.
     */
    int style;
    AdConfig adConfig;

    public AdListAdapter(Context context, int resource,
                         List<AdItem> data, int listTemplate,
                         boolean useHeaderView, int style, AdConfig adConfig) {

        super(context, resource, data);
        this.context = context;
        // Rows are inflated from listTemplate; resource only goes to the ArrayAdapter superclass.
        layoutRes = listTemplate;
        this.useHeaderView = useHeaderView;
        this.style = style;
        this.adConfig = adConfig;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflated lazily by getHeaderView and reused for every bind of position 0.
     */
    private View headerView;

    /**
     * Returns null when the adapter was built without a header. Otherwise it inflates the header
     * layout with no parent on the first call and caches it, so later calls return the same
     * instance.
     */
    public View getHeaderView() {
        if (!useHeaderView) {
            return null;
        }
        if (headerView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layout = LayoutRes.listHeader(context);
            headerView = inflater.inflate(layout, null);
        }
        return headerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a header, position 0 always shows the cached header whatever convertView is, and
        // none of the row binding runs for it. getItem below still uses the raw position, so with
        // a header the item at index 0 is never shown as a row.
        if (useHeaderView && position == 0) {
            convertView = getHeaderView();
        } else {
            ViewHolder holder;
            // A recycled view without a tag is the header, which never gets a ViewHolder, so it is
            // inflated again rather than cast.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(layoutRes, parent, false);

                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView
                        .findViewById(IdRes
                                .icon(context));
                holder.statusView = (TextView) convertView
                        .findViewById(IdRes.status(context));
                holder.titleView = (TextView) convertView
                        .findViewById(IdRes.title(context));
                holder.summaryView = (TextView) convertView
                        .findViewById(IdRes.summary(context));
                holder.dateView = (TextView) convertView.findViewById(IdRes.date(context));
                holder.actionButton = (Button) convertView
                        .findViewById(IdRes.actionButton(context));
                // The new-tip image is optional in the template; if the lookup fails it stays
                // null, and the bind code checks for null before using it.
                try {
                    holder.newTipView = (ImageView) convertView
                            .findViewById(IdRes.newTip(context));
                } catch (Exception e) {
                    holder.newTipView = null;
                }
                if (Logger.debugEnabled)
                    Logger.info(NewXpConfig.LOG_TAG, "New tip Imageview is " +
                            (holder.newTipView == null ? "null" : "not null"));
                // Storing the holder lets later binds of a recycled row skip every findViewById
                // lookup.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AdItem adItem = getItem(position);
            if (holder.iconView != null) {
                // The default icon is set first so a recycled row does not keep the previous
                // item's image while the new one loads.
                Drawable defDrawable = context.getResources().getDrawable(
                        DrawableRes.defaultIcon(context));
                holder.iconView.setImageDrawable(defDrawable);
                // NewXpConfig.extendedIconLoad selects the seven-argument ImageLoader.load
                // overload; otherwise the four-argument one is used.
                if (NewXpConfig.extendedIconLoad) {
                    ImageLoader.load(context, holder.iconView,
                            adItem.iconUrl, false, null,
                            null, true);
                } else {
                    ImageLoader.load(context, holder.iconView,
                            adItem.iconUrl, false);
                }
            }

            if (holder.statusView != null) {
                // Label priority: an installed package gives open, action types 3, 2 or 4 give
                // browse, and anything else gives download. A non-empty buttonText then overrides
                // the label unless the package is installed. Example: not installed, actionType 2
                // and buttonText "Get" shows "Get".
                if (DeviceUtil.isInstalled(adItem.packageName, context)) {
                    holder.statusView.setText(StringRes.open(context));
                } else if (adItem.actionType == 3
                        || adItem.actionType == 2
                        || adItem.actionType == 4) {
                    holder.statusView.setText(StringRes.browse(context));
                } else {
                    holder.statusView.setText(StringRes.download(context));
                }
                if (!DeviceUtil.isInstalled(adItem.packageName, context)
                        && adItem.buttonText != null && !adItem.buttonText.equals("")) {
                    holder.statusView.setText(adItem.buttonText);
                }
            }

            if (holder.titleView != null)
                holder.titleView.setText(adItem.title);
            if (holder.summaryView != null)
                holder.summaryView.setText(adItem.description);
            // When showTime is off, the date view is hidden instead of being filled.
            if (NewXpConfig.showTime) {
                if (holder.dateView != null) {
                    String time = TimeUtil.format(context, adItem.time);

                    holder.dateView.setText(time);
                }
            } else {
                if (holder.dateView != null)
                    holder.dateView.setVisibility(View.GONE);
            }
            if (holder.summaryView != null) {
                holder.summaryView.setText(adItem.description);
            }
            // A new listener is created on every bind so it carries this row's item and position.
            AdItemClickListener l = new AdItemClickListener(AdListAdapter.this,
                    adItem, position);
            if (holder.actionButton != null) {
                // The button follows the same installed / types 2, 3, 4 / other split as the
                // status label, and each branch reports OPEN, PHONE, BROWSE or DOWNLOAD with the
                // row view.
                if (DeviceUtil.isInstalled(adItem.packageName, context)) {
                    holder.actionButton.setText(StringRes.open(context));
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(convertView, ActionType.OPEN);
                    }
                } else if (adItem.actionType == 2
                        || adItem.actionType == 3
                        || adItem.actionType == 4) {
                    int textBrowse = StringRes.browse(context);
                    // For browse-type items the URL scheme decides the branch. A tel scheme,
                    // compared ignoring case, clears the button text and reports PHONE; any other
                    // scheme, or none, reports BROWSE.
                    String scheme = Uri.parse(adItem.url).getScheme();
                    if (scheme != null
                            && scheme.equalsIgnoreCase(AdItem.Scheme.TEL
                            .toString())) {
                        holder.actionButton.setText("");
                        textBrowse = StringRes.call(context);
                        if (itemActionListener != null) {
                            itemActionListener.onItemAction(convertView, ActionType.PHONE);
                        }
                    } else {
                        holder.actionButton.setText(textBrowse);
                        if (itemActionListener != null) {
                            itemActionListener.onItemAction(convertView,
                                    ActionType.BROWSE);
                        }
                    }

                } else {
                    holder.actionButton.setText(StringRes.download(context));
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(convertView, ActionType.DOWNLOAD);
                    }
                }
                // A newFlag of 1 reports NEW in addition to the action type and shows the new-tip
                // image. Any other value hides the image, which also resets a recycled row.
                if (adItem.newFlag == 1) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(convertView, ActionType.NEW);
                    }
                    if (holder.newTipView != null)
                        holder.newTipView.setVisibility(View.VISIBLE);
                } else {
                    if (holder.newTipView != null)
                        holder.newTipView.setVisibility(View.GONE);
                }
                holder.actionButton.setOnClickListener(l);
            }

            int span = resolveSpan(style);
            // Whole-row clicks go through their own listener, separate from the action button's.
            convertView.setOnClickListener(new AdItemCallbackClickListener(this,
                    adItem, position));
            // This fires on each bind of the last position, not just the first one, so it can run
            // again when the user scrolls back.
            if (position == getCount() - 1) {
                Logger.info(NewXpConfig.LOG_TAG,
                        "get last position data " + position);
                onLastItemShown(position);
            }
        }
        return convertView;
    }

    /**
     * Called with the last position each time that position is bound; the base implementation does
     * nothing.
     */
    public void onLastItemShown(int position) {

    }

    /**
     * Holds the row's child views. Any field can be null when the template lacks that id, and
     * getView checks each one before use.
     */
    static class ViewHolder {
        ImageView iconView;
        TextView statusView;
        TextView titleView;
        TextView summaryView;
        TextView dateView;
        Button actionButton;
        ImageView newTipView;
    }

    /**
     * Maps a style to a span count: styles 7 and 9 give 2, style 8 gives 1, and every other style
     * gives 3.
     */
    private static int resolveSpan(int style) {
        int span = 3;
        switch (style) {
            case 7:
                span = 2;
                break;
            case 8:
                span = 1;
                break;
            case 9:
                span = 2;
                break;
        }
        return span;
    }

}
