package com.melbera.camera.ads;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed rules from a comma-separated string, where each rule is either a
 * single number (e.g. {@code "2"}) or a pair (e.g. {@code "2:5"}).
 * Entries whose first number cannot be parsed are dropped.
 */
public class RuleSet {

    /**
     * One parsed rule: {@code first}, or {@code first:second}.
     */
    public static class Rule {
        /**
         * -1 marks "absent". A literal -1 in the input is treated like a parse failure, so "-1" is
         * dropped and "3:-1" becomes a single rule.
         */
        int first = -1;
        int second = -1;

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }

        public boolean isValid() {
            return first != -1;
        }

        public boolean isSingle() {
            return first != -1 && second == -1;
        }

        public boolean isPair() {
            return first != -1 && second != -1;
        }
    }

    /**
     * The counts are updated only in parse, alongside rules. getRules exposes this list itself.
     */
    ArrayList<Rule> rules = new ArrayList<>();
    int singleCount = 0;
    int pairCount = 0;

    /**
     * Parse raw string, e.g. {@code "2,5"} → two rules,
     * {@code "2:5"} → one rule, {@code "9:3"} → one rule.
     */
    public static RuleSet parse(String raw) {
        RuleSet set = new RuleSet();
        if (TextUtils.isEmpty(raw)) {
            return set;
        }
        // Whitespace around commas is removed, so "2 , 5:3" gives ["2", "5:3"]. Empty segments
        // such as the middle of "2,,5" fail to parse and are dropped.
        String[] pairs = raw.trim().split("\\s*,\\s*");
        for (int i = 0; i < pairs.length; i++) {
            // Parts after the second are ignored, so "1:2:3" becomes the pair 1:2.
            String[] parts = pairs[i].split("\\s*:\\s*");
            Rule rule = new Rule();
            if (parts.length > 0) {
                rule.first = parseIntOr(parts[0], -1);
                if (parts.length > 1) {
                    // An unparseable second number leaves -1, so "2:x" counts as the single rule
                    // 2.
                    rule.second = parseIntOr(parts[1], -1);
                }
            }
            if (rule.isValid()) {
                if (rule.isSingle()) {
                    set.singleCount++;
                } else if (rule.isPair()) {
                    set.pairCount++;
                }
                set.rules.add(rule);
            }
        }
        return set;
    }


    /**
     * Two single rules, 2 and 5.
     */
    public static RuleSet defaultRules() {
        return parse("2,5");
    }

    /**
     * One single rule, 1.
     */
    public static RuleSet fallbackRules() {
        return parse("1");
    }

    /**
     * Non-numeric or out-of-int-range text returns the fallback instead of throwing.
     */
    private static int parseIntOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public final List<Rule> getRules() {
        return rules;
    }

    /** Rules given as a single number. */
    public final List<Rule> getSingleRules() {
        List<Rule> filtered = new ArrayList<Rule>();
        for (Rule r : rules) {
            if (r.isSingle()) {
                filtered.add(r);
            }
        }
        return filtered;
    }

    /** Rules given in the A:B form. */
    public final List<Rule> getPairRules() {
        List<Rule> filtered = new ArrayList<Rule>();
        for (Rule r : rules) {
            if (r.isPair()) {
                filtered.add(r);
            }
        }
        return filtered;
    }
}
