/*
 * Static helpers used across the screens, mostly small wrappers over platform intents, views and
 * dialogs. The money estimates all pass through perDay, which spreads total views over the whole
 * days since the channel was created and applies a rate per thousand views. The monthly and yearly
 * figures only multiply that daily value by 30 and 365, and format prints every result with two
 * decimals.
 */
package br.com.zenviza.quantoganhaumyoutuber.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.zenviza.quantoganhaumyoutuber.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.api.client.util.DateTime;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Locale;

public class Utils {

    private static final BigDecimal THOUSAND = BigDecimal.valueOf(1000);
    /**
     * Index i means the value was divided by 1000 i+1 times, so the order must stay thousands,
     * millions, billions.
     */
    private static final String[] UNITS = {"K", "M", "B"};
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; the tests force this by setting
        // the active network info to null.
        return networkInfo != null && networkInfo.isConnected();
    }

    // Sets the text colour of every TextView under view
    public static void setColorRecursive(View view, int color, Context context) {
        // Button and other TextView subclasses are coloured too; views that are neither a TextView
        // nor a group are left as they are.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setColorRecursive(group.getChildAt(i), color, context);
            }
        }
    }

    public static void openUrl(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareText(String text, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The share goes inside a chooser with no title; MainScreenTest unwraps it through
        // Intent.EXTRA_INTENT.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Short count: 999 stays "999", 1234567 gives "1.2M". The decimal is cut, not rounded, so
     * 999999 gives "999.9K".
     */
    public static String abbreviate(BigInteger count) {
        BigDecimal value = new BigDecimal(count);
        int unit = -1;
        // Stops at billions, so larger counts keep growing in that unit: 1500000000000 becomes
        // 1500 and prints "1500.0B". Dividing by 1000 always gives an exact decimal, so divide
        // never throws here.
        while (unit < UNITS.length - 1 && value.compareTo(THOUSAND) >= 0) {
            value = value.divide(THOUSAND);
            unit++;
        }
        // Still -1 means the count was under 1000 and is printed whole, with no decimal.
        if (unit < 0) {
            return count.toString();
        }
        // DOWN cuts: 1999 becomes 1.999, then "1.9K". toPlainString keeps the result out of
        // exponent form.
        return value.setScale(1, RoundingMode.DOWN).toPlainString() + UNITS[unit];
    }

    public static String formatPerDay(BigInteger views, DateTime channelCreated, double ratePer1000Views) {
        return format(perDay(views, channelCreated, ratePer1000Views));
    }

    public static String formatPerMonth(BigInteger views, DateTime channelCreated, double ratePer1000Views) {
        return format(perDay(views, channelCreated, ratePer1000Views) * 30);
    }

    public static String formatPerYear(BigInteger views, DateTime channelCreated, double ratePer1000Views) {
        return format(perDay(views, channelCreated, ratePer1000Views) * 365);
    }

    // Views per whole day since the channel was created (at least one day), times the rate / 1000
    private static double perDay(BigInteger views, DateTime channelCreated, double ratePer1000Views) {
        // Integer division drops the partial day, and max keeps the divisor at least 1: created
        // 10.5 days ago gives 10, half a day ago or in the future gives 1.
        long days = Math.max(1, (System.currentTimeMillis() - channelCreated.getValue()) / DAY_MILLIS);
        // Worked: 1,000,000 views over 10 days at 4.0 gives 100,000 views a day, times 4 over
        // 1000, which is 400. Views pass through a double, so very large counts are rounded.
        return views.doubleValue() / days * ratePer1000Views / 1000;
    }

    private static String format(double value) {
        // Locale.US fixes the decimal point whatever the device locale; the formatter rounds half
        // up, so 0.03075 prints "0.03".
        return String.format(Locale.US, "%.2f", value);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name when the package lookup fails, never null.
            return "";
        }
    }

    public static MaterialDialog showLoadingDialog(Context context) {
        // Indeterminate progress; show() returns the dialog already on screen, and the caller
        // keeps it to dismiss it.
        return new MaterialDialog.Builder(context)
                .content(R.string.loading)
                .progress(true, 0)
                .show();
    }
}
