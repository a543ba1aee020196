/*
 * Wraps an inflated example_layout view in an object whose fields give typed access to its
 * required children. Either inflate overload inflates the layout resource, optionally adds it to a
 * parent, and hands the root to bind; bind can also be called directly on a view inflated
 * elsewhere. bind looks up each child by id and throws a NullPointerException naming the first id
 * it cannot find; otherwise it builds the instance through the private constructor. The root
 * LinearLayout is stored twice, as rootView and as widgetContainer.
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
 * Instances come only from bind, so every public field is non-null and, being final, never changes
 * after construction.
 */
public final class ExampleLayoutBinding {
    /**
     * Same object as widgetContainer; getRoot and getRootLayout both return it.
     */
    private final LinearLayout rootView;

    public final ImageButton expenseButton;

    public final ImageButton incomeButton;

    public final ImageView myImage;

    public final ImageButton transferButton;

    public final LinearLayout widgetContainer;

    public final TextView widgetMessage;

    public final TextView widgetTitle;

    public static ExampleLayoutBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout attributes have no container to be turned into
        // layout params.
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    public static ExampleLayoutBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // parent. Parent is still passed so that layout params can be generated, and the view is
        // attached by hand below. attachToParent true needs a non-null parent.
        View root = inflater.inflate(WidgetResources.layout.example_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    private ExampleLayoutBinding(
            LinearLayout rootView, ImageButton expenseButton,
            ImageButton incomeButton, ImageView myImage,
            ImageButton transferButton, LinearLayout widgetContainer,
            TextView widgetMessage, TextView widgetTitle) {
        this.rootView = rootView;
        this.expenseButton = expenseButton;
        this.incomeButton = incomeButton;
        this.myImage = myImage;
        this.transferButton = transferButton;
        this.widgetContainer = widgetContainer;
        this.widgetMessage = widgetMessage;
        this.widgetTitle = widgetTitle;
    }

    public static ExampleLayoutBinding bind(View view) {
        // Each lookup leaves the block on a missing view; the last id tried is reported.
        int id;
        missingId: {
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

            id = WidgetResources.id.transfer_button;
            ImageButton transferButton = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (transferButton == null) {
                break missingId;
            }

            // The root itself is widgetContainer, so no id is set or checked for it. A root that
            // is not a LinearLayout fails at this cast with ClassCastException, not with the
            // missing-view error.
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

            return new ExampleLayoutBinding((LinearLayout) view, expenseButton, incomeButton,
                    myImage, transferButton, widgetContainer, widgetMessage, widgetTitle);
        }
        // getResourceName gives the full package:type/entry name of the id held when the block was
        // left.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
