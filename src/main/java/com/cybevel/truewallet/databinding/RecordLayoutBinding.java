/*
 * Wraps an inflated record_layout view in an object holding typed references to 23 children looked
 * up by id, plus the root, which doubles as widgetContainer. The inflate overloads inflate the
 * layout, optionally add it to a parent, and pass the root to bind; bind may also be called on a
 * view inflated elsewhere. bind fetches each child in turn and throws a NullPointerException
 * naming the first one it cannot find; otherwise it passes all the views to the private
 * constructor. The object only holds references and sets no text, images or visibility.
 */
package com.cybevel.truewallet.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevel.truewallet.WidgetResources;

/**
 * bind is the only path to an instance, so every one of the 24 public fields is non-null and final
 * once constructed.
 */
public final class RecordLayoutBinding {
    /**
     * Same object as widgetContainer; getRoot and getRootLayout both return it.
     */
    private final LinearLayout rootView;

    /**
     * The 0, 1 and 2 suffixes on the account, amount, record, record icon and record layout fields
     * match the numeric suffixes of the ids they are looked up by.
     */
    public final TextView account0;

    public final TextView account1;

    public final TextView account2;

    public final TextView amount0;

    public final TextView amount1;

    public final TextView amount2;

    public final ImageButton expenseButton;

    public final ImageButton incomeButton;

    public final ImageView myImage;

    public final TextView noRecordFound;

    public final TextView record0;

    public final ImageView record0Icon;

    public final TextView record1;

    public final ImageView record1Icon;

    public final TextView record2;

    public final ImageView record2Icon;

    /**
     * Each record layout is found by its own id, separately from the record, icon, account and
     * amount views, and bind does not check which of them sits inside which.
     */
    public final LinearLayout recordLayout0;

    public final LinearLayout recordLayout1;

    public final LinearLayout recordLayout2;

    public final TextView title;

    public final ImageButton transferButton;

    public final LinearLayout widgetContainer;

    public final TextView widgetMessage;

    public final TextView widgetTitle;

    public static RecordLayoutBinding inflate(LayoutInflater inflater) {
        // Passing a null parent means the root's layout attributes are not turned into layout
        // params.
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    public static RecordLayoutBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root itself rather than parent.
        // Here parent only supplies layout params, and the root is attached by hand below when
        // asked. attachToParent true needs a non-null parent.
        View root = inflater.inflate(WidgetResources.layout.record_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child still throws, with the root already added
        // to parent.
        return bind(root);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    /**
     * Many neighbouring parameters share a type, so a swapped pair in bind's constructor call
     * would still compile and put the wrong views in fields.
     */
    private RecordLayoutBinding(
            LinearLayout rootView, TextView account0, TextView account1,
            TextView account2, TextView amount0, TextView amount1,
            TextView amount2, ImageButton expenseButton,
            ImageButton incomeButton, ImageView myImage,
            TextView noRecordFound, TextView record0,
            ImageView record0Icon, TextView record1,
            ImageView record1Icon, TextView record2,
            ImageView record2Icon, LinearLayout recordLayout0,
            LinearLayout recordLayout1, LinearLayout recordLayout2,
            TextView title, ImageButton transferButton,
            LinearLayout widgetContainer, TextView widgetMessage,
            TextView widgetTitle) {
        this.rootView = rootView;
        this.account0 = account0;
        this.account1 = account1;
        this.account2 = account2;
        this.amount0 = amount0;
        this.amount1 = amount1;
        this.amount2 = amount2;
        this.expenseButton = expenseButton;
        this.incomeButton = incomeButton;
        this.myImage = myImage;
        this.noRecordFound = noRecordFound;
        this.record0 = record0;
        this.record0Icon = record0Icon;
        this.record1 = record1;
        this.record1Icon = record1Icon;
        this.record2 = record2;
        this.record2Icon = record2Icon;
        this.recordLayout0 = recordLayout0;
        this.recordLayout1 = recordLayout1;
        this.recordLayout2 = recordLayout2;
        this.title = title;
        this.transferButton = transferButton;
        this.widgetContainer = widgetContainer;
        this.widgetMessage = widgetMessage;
        this.widgetTitle = widgetTitle;
    }

    /**
     * The view passed in must be a LinearLayout whose descendants carry all 23 ids.
     * findChildViewById searches the children of view and their descendants. A view of the wrong
     * type at any id fails at its cast with ClassCastException.
     */
    public static RecordLayoutBinding bind(View view) {
        // Each lookup leaves the block on a missing view; the last id tried is reported.
        int id;
        missingId: {
            // Lookups run in alphabetical order of id name, so when several views are missing, the
            // one reported is the earliest in that order. For example, with both record_1 and
            // title absent, record_1 is named.
            id = WidgetResources.id.account_0;
            TextView account0 = (TextView) ViewBindings.findChildViewById(view, id);
            if (account0 == null) {
                break missingId;
            }

            id = WidgetResources.id.account_1;
            TextView account1 = (TextView) ViewBindings.findChildViewById(view, id);
            if (account1 == null) {
                break missingId;
            }

            id = WidgetResources.id.account_2;
            TextView account2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (account2 == null) {
                break missingId;
            }

            id = WidgetResources.id.amount_0;
            TextView amount0 = (TextView) ViewBindings.findChildViewById(view, id);
            if (amount0 == null) {
                break missingId;
            }

            id = WidgetResources.id.amount_1;
            TextView amount1 = (TextView) ViewBindings.findChildViewById(view, id);
            if (amount1 == null) {
                break missingId;
            }

            id = WidgetResources.id.amount_2;
            TextView amount2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (amount2 == null) {
                break missingId;
            }

            id = WidgetResources.id.expense_button;
            ImageButton expenseButton = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (expenseButton == null) {
                break missingId;
            }

            id = WidgetResources.id.income_button;
            ImageButton incomeButton = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (incomeButton == null) {
                break missingId;
            }

            id = WidgetResources.id.my_image;
            ImageView myImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (myImage == null) {
                break missingId;
            }

            id = WidgetResources.id.no_record_found;
            TextView noRecordFound = (TextView) ViewBindings.findChildViewById(view, id);
            if (noRecordFound == null) {
                break missingId;
            }

            id = WidgetResources.id.record_0;
            TextView record0 = (TextView) ViewBindings.findChildViewById(view, id);
            if (record0 == null) {
                break missingId;
            }

            id = WidgetResources.id.record_0_icon;
            ImageView record0Icon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (record0Icon == null) {
                break missingId;
            }

            id = WidgetResources.id.record_1;
            TextView record1 = (TextView) ViewBindings.findChildViewById(view, id);
            if (record1 == null) {
                break missingId;
            }

            id = WidgetResources.id.record_1_icon;
            ImageView record1Icon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (record1Icon == null) {
                break missingId;
            }

            id = WidgetResources.id.record_2;
            TextView record2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (record2 == null) {
                break missingId;
            }

            id = WidgetResources.id.record_2_icon;
            ImageView record2Icon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (record2Icon == null) {
                break missingId;
            }

            id = WidgetResources.id.record_layout_0;
            LinearLayout recordLayout0 = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (recordLayout0 == null) {
                break missingId;
            }

            id = WidgetResources.id.record_layout_1;
            LinearLayout recordLayout1 = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (recordLayout1 == null) {
                break missingId;
            }

            id = WidgetResources.id.record_layout_2;
            LinearLayout recordLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (recordLayout2 == null) {
                break missingId;
            }

            id = WidgetResources.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(view, id);
            if (title == null) {
                break missingId;
            }

            id = WidgetResources.id.transfer_button;
            ImageButton transferButton = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (transferButton == null) {
                break missingId;
            }

            // Not looked up: the root is widgetContainer, and id still holds transfer_button,
            // which the next lookup overwrites. A root that is not a LinearLayout throws
            // ClassCastException at this cast.
            LinearLayout widgetContainer = (LinearLayout) view;

            id = WidgetResources.id.widget_message;
            TextView widgetMessage = (TextView) ViewBindings.findChildViewById(view, id);
            if (widgetMessage == null) {
                break missingId;
            }

            id = WidgetResources.id.widget_title;
            TextView widgetTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (widgetTitle == null) {
                break missingId;
            }

            // Argument order must follow the constructor's parameter list exactly, with rootView
            // first.
            return new RecordLayoutBinding((LinearLayout) view, account0, account1, account2,
                    amount0, amount1, amount2, expenseButton, incomeButton, myImage, noRecordFound,
                    record0, record0Icon, record1, record1Icon, record2, record2Icon, recordLayout0,
                    recordLayout1, recordLayout2, title, transferButton, widgetContainer,
                    widgetMessage, widgetTitle);
        }
        // Reached only through a break. getResourceName turns the id into its package:type/entry
        // form, and an id unknown to the view's resources would throw Resources.NotFoundException
        // instead.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
