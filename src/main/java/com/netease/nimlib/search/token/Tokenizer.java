/*
 * Splits text into lower-case tokens using a class table for ASCII characters. Runs of letters, of
 * digits or of non-ASCII characters become tokens, each symbol becomes a one-character token, and
 * whitespace and control characters only separate tokens. With cn_clip set, every digit and every
 * non-ASCII character is instead its own token. The constructor fills the table once, and tokenize
 * reads it directly for characters below 0x80.
 */
package com.netease.nimlib.search.token;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Splits text into lower-case tokens.
 * Character classes: 0 letter, 1 non-ASCII, 2 digit, 3 symbol, 4 whitespace/control.
 */
public final class Tokenizer {

    public static final class Holder {
        public static final Tokenizer instance = new Tokenizer();
    }

    public Tokenizer() {
        initCharClasses();
    }

    /**
     * Indexed by char code 0 to 0x7f; characters at or above 0x80 never index it and count as
     * class 1.
     */
    private int[] charClasses;

    private void initCharClasses() {
        if (charClasses == null) {
            final int size = 0x80;
            charClasses = new int[size];
            for (int i = 0; i <= 0x20; i++)            //0-32
                charClasses[i] = 4;
            for (int i = 0x21; i <= 0x2f; i++)         //33-47
                charClasses[i] = 3;
            // Runs after the symbol loop above, so the apostrophe ends up in the letter class and
            // a word such as don't stays one token.
            charClasses['\''] = 0;
            for (int i = 0x30; i <= 0x39; i++)        //48-57
                charClasses[i] = 2;
            for (int i = 0x3a; i <= 0x40; i++)        //58-64
                charClasses[i] = 3;
            for (int i = 0x41; i <= 0x5a; i++)        //65-90
                charClasses[i] = 0;
            for (int i = 0x5b; i <= 0x60; i++)        //91-96
                charClasses[i] = 3;
            for (int i = 0x61; i <= 0x7a; i++)        //97-122
                charClasses[i] = 0;
            for (int i = 0x7b; i <= 0x7e; i++)        //123-126
                charClasses[i] = 3;
            charClasses[0x7f] = 4;//127
        }
    }

    public final int charClassOf(final char _char) {
        if (_char >= 0x80) {
            return 1;
        } else {
            return charClasses[_char];
        }
    }

    /**
     * Each outer pass finds one token, from pos_start inclusive to pos_end exclusive, and adds it
     * lowered; a pass that finds no start ends the loop. With cn_clip false, "Hi 42abc" gives hi,
     * 42 and abc; with cn_clip true it gives hi, 4, 2 and abc.
     */
    public final ArrayList<String> tokenize(final String where, final boolean cn_clip) {
        final ArrayList<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(where)) {
            return result;
        }
        final int len = where.length();
        int pos_scan = 0, pos_start = -1, pos_end = -1;
        boolean not_done = true;
        while (not_done && pos_scan < len) {
            char _char;
            int char_class;
            // prev_type holds the class of the token's first character and is reset for each
            // token, so a run ends at the first character that belongs to another run kind.
            int prev_type = 4;
            boolean saw_token = false;
            while (!saw_token && pos_scan < len) {
                _char = where.charAt(pos_scan);
                if (_char < 0x80) {// not cjk char
                    if ((char_class = charClasses[_char]) == 0) {
                        if (pos_start == -1) {
                            pos_start = pos_scan;
                            prev_type = 0;
                        }
                        // A letter after a digit or non-ASCII run closes that token without
                        // consuming the letter, which then starts the next token.
                        if (prev_type == 2 || prev_type == 1) {
                            pos_end = pos_scan;
                            saw_token = true;
                        } else {
                            pos_scan++;
                        }
                    } else if (char_class == 2) {
                        if (!cn_clip) {
                            if (pos_start == -1) {
                                pos_start = pos_scan;
                                prev_type = 2;
                            }
                            if (prev_type == 0 || prev_type == 1) {
                                pos_end = pos_scan;
                                saw_token = true;
                            } else {
                                pos_scan++;
                            }
                        } else {
                            // With cn_clip, each digit is consumed as a one-character token; a
                            // digit met inside an open token only closes that token and is read
                            // again on the next pass.
                            if (pos_start == -1) {
                                pos_start = pos_scan++;
                            }
                            pos_end = pos_scan;
                            saw_token = true;
                        }
                    } else if (char_class == 3) {
                        // A symbol either ends the open token or, if none is open, becomes a token
                        // of its own.
                        if (pos_start == -1) {
                            pos_start = pos_scan++;
                        }
                        pos_end = pos_scan;
                        saw_token = true;
                    } else {
                        // Whitespace ends an open token and is always consumed, so separators
                        // never appear in the output; leading whitespace is just skipped.
                        if (pos_start != -1) {
                            pos_end = pos_scan;
                            saw_token = true;
                        }
                        pos_scan++;
                    }
                } else {// cjk char
                    if (cn_clip) {
                        if (pos_start == -1) {
                            pos_start = pos_scan++;
                        }
                        pos_end = pos_scan;
                        saw_token = true;
                    } else {
                        if (pos_start == -1) {
                            pos_start = pos_scan;
                            prev_type = 1;
                        }
                        if (prev_type == 2 || prev_type == 0) {
                            pos_end = pos_scan;
                            saw_token = true;
                        } else {
                            pos_scan++;
                        }
                    }
                }
            }
            // No start means the scan reached the end without finding another token character.
            if (pos_start != -1) {
                // scan reached the end of the text inside a token
                if (pos_end == -1) {
                    pos_end = pos_scan;
                }
                if (pos_end - pos_start >= 0) {
                    result.add(new String(where.substring(pos_start, pos_end).toLowerCase()));
                }
                pos_start = -1;
                pos_end = -1;
            } else {
                not_done = false;
            }
        }
        return result;
    }
}
