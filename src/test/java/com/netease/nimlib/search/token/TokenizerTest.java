/*
 * Runs the shared Tokenizer under Robolectric. Mixed text splits into lowercased words, digit
 * runs, punctuation and CJK runs, and with the flag set to true digits and CJK characters come out
 * one at a time. Empty input gives no tokens.
 */
package com.netease.nimlib.search.token;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenizerTest {

    @Test
    public void splitsWordsDigitsSymbolsAndCjk() {
        Tokenizer tokenizer = Tokenizer.Holder.instance;
        assertEquals(Arrays.asList("hello", "world", "123", ",", "it's", "你好"),
                tokenizer.tokenize("Hello World123 , it's 你好", false));
        assertEquals(Arrays.asList("ab", "1", "2", "你", "好"), tokenizer.tokenize("ab12你好", true));
        assertEquals(0, tokenizer.tokenize("", false).size());
        assertEquals(1, tokenizer.charClassOf('好'));
        assertEquals(4, tokenizer.charClassOf('\n'));
    }
}
