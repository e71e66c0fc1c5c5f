/*
 * Plain JUnit tests of the number helpers in Utils. They cover abbreviation at each unit boundary
 * and past the largest unit, and estimates at whole-day, less-than-a-day and future creation
 * times, with the expected strings worked out by hand.
 */
package br.com.zenviza.quantoganhaumyoutuber;

import br.com.zenviza.quantoganhaumyoutuber.utils.Utils;

import com.google.api.client.util.DateTime;

import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;

public class UtilsTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void abbreviateKeepsSmallCountsAndCutsLargeOnesToOneDecimal() {
        // Each pair is the count and its short form; 1999 and 999999 show that the decimal is cut,
        // not rounded.
        String[][] cases = {{"0", "0"}, {"999", "999"}, {"1000", "1.0K"}, {"1999", "1.9K"},
                {"999999", "999.9K"}, {"1000000", "1.0M"}, {"1234567", "1.2M"},
                {"1000000000", "1.0B"}, {"1500000000000", "1500.0B"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], Utils.abbreviate(new BigInteger(c[0])));
        }
    }

    @Test
    public void estimatesDivideByWholeDaysOfAtLeastOne() {
        BigInteger views = BigInteger.valueOf(1000000);
        // Half a day ago gives 0 whole days, which is raised to 1, so 1,000,000 views at 0.25 give
        // 250.00.
        DateTime today = new DateTime(System.currentTimeMillis() - DAY / 2);
        // 10.5 days gives 10: 100,000 views a day at 4.0 is 400.00, times 30 is 12000.00, and
        // times 365 is 146000.00.
        DateTime tenDaysAgo = new DateTime(System.currentTimeMillis() - 10 * DAY - DAY / 2);
        // A future date gives a negative day count, which is also raised to 1.
        DateTime tomorrow = new DateTime(System.currentTimeMillis() + DAY);

        assertEquals("250.00", Utils.formatPerDay(views, today, 0.25));
        assertEquals("250.00", Utils.formatPerDay(views, tomorrow, 0.25));
        assertEquals("400.00", Utils.formatPerDay(views, tenDaysAgo, 4.0));
        assertEquals("12000.00", Utils.formatPerMonth(views, tenDaysAgo, 4.0));
        assertEquals("146000.00", Utils.formatPerYear(views, tenDaysAgo, 4.0));
        // 123 × 0.25 / 1000 = 0.03075, which prints as 0.03.
        assertEquals("0.03", Utils.formatPerDay(BigInteger.valueOf(123), today, 0.25));
    }
}
