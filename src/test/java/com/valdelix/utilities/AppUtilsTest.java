/*
 * Checks the AppUtils helpers. Password encryption must be deterministic and reversible, and
 * version comparison must go by number for each dot-separated part. The tests also cover digit
 * extraction from OTP messages and card-number validation against dash placement.
 */
package com.valdelix.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valdelix.AppTestBase;

import org.junit.Test;

import app.common.security.crypto.Crypto;

public class AppUtilsTest extends AppTestBase {

    @Test
    public void passwordHashAndCipherRoundTrip() {
        String hash = AppUtils.encrypt(USER, PASSWORD);
        // Persian digits become ASCII before hashing and should match the PASSWORD hash, while a
        // lowercase first letter must give a different value.
        assertEquals(hash, AppUtils.encrypt(USER, AppUtils.toEnglishDigits("Pass۱۲۳۴")));
        assertNotEquals(hash, AppUtils.encrypt(USER, "pass1234"));
        assertFalse(hash.contains("\n") || hash.contains(","));
        assertEquals(PASSWORD, AppUtils.decrypt(hash));
        assertEquals("a#b,c", AppUtils.decrypt(AppUtils.encrypt(USER, "a#b,c")));
        // Text that is not a cipher, or a cipher made under another key, decrypts to an empty
        // string rather than throwing.
        assertEquals("", AppUtils.decrypt("not a cipher text"));
        assertEquals("", new Crypto("another key").decrypt(new Crypto("REPLACE_WITH_KEY").encrypt("x".getBytes())));
    }

    @Test
    public void versionComparison() {
        String mine = "1.72.4000813.3";
        assertFalse(AppUtils.isNewerVersion(mine, mine));
        // Parts compare as numbers: 3 against 10 counts as newer, though "3" sorts after "10" as
        // text. 71 < 72 makes the last case older even though its later parts are larger.
        assertTrue(AppUtils.isNewerVersion(mine, "1.72.4000813.10"));
        assertTrue(AppUtils.isNewerVersion(mine, "2.0.0.0"));
        assertFalse(AppUtils.isNewerVersion(mine, "1.71.4000900.9"));
        assertFalse(AppUtils.isNewerVersion(mine, ""));
        assertFalse(AppUtils.isNewerVersion(mine, null));
    }

    @Test
    public void otpNumberExtraction() {
        assertEquals(483920L, (long) AppUtils.extractNumber("کد تایید همراه بانک: 483920", 0));
        // The leading zero is lost because the digits are parsed as a number: "012345" gives
        // 12345.
        assertEquals(12345L, (long) AppUtils.extractNumber("code 012345\nصندوق", 0));
        assertEquals(0L, (long) AppUtils.extractNumber("بدون کد", 0));
    }

    @Test
    public void cardNumberDashesMatchItsGroups() {
        assertTrue(AppUtils.isValidCardNumber("6037-99"));
        // Digit groups must be split by dashes, even when the last group is short. The same digits
        // without dashes are refused.
        assertFalse(AppUtils.isValidCardNumber("603799"));
        assertTrue(AppUtils.isValidCardNumber("6037-9912-3456-7890"));
        assertFalse(AppUtils.isValidCardNumber("6037991234567890"));
    }
}
