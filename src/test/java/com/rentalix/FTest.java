/*
 * Tests F's padding, repeating and number formatting, then StateMonitor's enabling of components,
 * WrapLayout's minimum height and that Util.wallPaper returns for an image that cannot load.
 */
package com.rentalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class FTest {
    @Test
    public void padsToTheSideTheFlagsName() {
        // A number with only a width is padded on the left.
        assertEquals("       61", F.f(61, 9));
        assertEquals("Enzyme      ", F.f("Enzyme", 12, F.STRING_LEFT));
        assertEquals("  Site", F.f("Site", 6, F.STRING_RIGHT));
        assertEquals("42  ", F.f(42, 4, (short) 2));
        assertEquals(" *** ", F.f("***", 5, (short) 4));
        // Without a width no padding is added.
        assertEquals("12", F.f(12));
        // A character with a width is repeated that many times.
        assertEquals("      ", F.f(' ', 6));
    }

    @Test
    public void neverTruncates() {
        // A width narrower than the content returns the whole content unchanged.
        assertEquals("123456", F.f(123456, 3));
        assertEquals("Restriction", F.f("Restriction", 4, F.STRING_LEFT));
        // The thousands flag adds comma grouping to the two-decimal result.
        assertEquals("47,493.12", F.f(47493.12, 4, 2, F.STRING_THOUSANDS));
    }

    @Test
    public void repeatsTheStringWidthTimes() {
        assertEquals("-----------", F.f("-", 11, F.STRING_REPEAT));
        // A width of zero or below yields an empty string rather than an error.
        assertEquals("", F.f(" ", 0, F.STRING_REPEAT));
        assertEquals("", F.f(" ", -3, F.STRING_REPEAT));
    }

    @Test
    public void roundsDoublesWithAPoint() {
        java.util.Locale saved = java.util.Locale.getDefault();
        // Germany's locale writes decimal commas, so the expected points and comma grouping show F
        // does not follow the default locale; the finally block restores it for later tests.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            assertEquals("12.345", F.f(12.345, 6, 3));
            // 2.46 rounded to one decimal is 2.5, padded to six.
            assertEquals("   2.5", F.f(2.46, 6, 1));
            assertEquals("1,234,567", F.f(1234567.4, 1, 0, F.STRING_THOUSANDS));
        } finally {
            java.util.Locale.setDefault(saved);
        }
    }

    // the shared utilities beside F

    @Test
    public void stateMonitorKeepsAComponentEnabledWhileAnEnteredStateHoldsIt() {
        StateMonitor monitor = new StateMonitor();
        JButton button = new JButton();
        monitor.enterState("open");
        monitor.associate(button, "open");
        // Linking to a state that was never entered does not disable the button while another
        // linked state is entered.
        monitor.associate(button, "saved");
        assertTrue(button.isEnabled());
        monitor.disassociate(button, "saved");
        assertTrue(button.isEnabled());
        monitor.enterState("saved");
        monitor.associate(button, "saved");
        assertTrue(button.isEnabled());
        // Leaving one state keeps the button enabled because the other entered state still holds
        // it.
        monitor.exitState("open");
        assertTrue(button.isEnabled());
        // Once no linked state is entered, the button is disabled.
        monitor.exitState("saved");
        assertFalse(button.isEnabled());
    }

    @Test
    public void wrapLayoutMinimumHoldsTheTallestComponentOfAWrappedRow() {
        WrapLayout layout = new WrapLayout(FlowLayout.LEFT, 5, 5);
        JPanel panel = new JPanel(layout);
        // The two 60-wide labels cannot share a 100-wide row, so the layout wraps.
        int[][] sizes = {{60, 10}, {60, 10}, {20, 40}};
        for (int[] size : sizes) {
            JLabel label = new JLabel();
            label.setMinimumSize(new Dimension(size[0], size[1]));
            panel.add(label);
        }
        panel.setSize(100, 200);
        layout.layoutContainer(panel);
        // a row of 10, the gap of 5 and a wrapped row of 40, with a gap of 5 above and below
        assertEquals(65, layout.minimumLayoutSize(panel).height);
    }

    // the timeout is the check: the tiling loop ends
    @Test(timeout = 10000)
    public void wallPaperOfAnImageThatFailedToLoadReturns() {
        JPanel panel = new JPanel();
        panel.setSize(50, 50);
        // These three bytes form no image, so its size never becomes known.
        Image broken = Toolkit.getDefaultToolkit().createImage(new byte[] {1, 2, 3});
        Util.wallPaper(panel, new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB).getGraphics(), broken);
    }
}
