package com.bradetor.persistence.utils;

/**
 * Pretty-prints CREATE TABLE and CREATE INDEX statements: white space is folded, and in a CREATE
 * TABLE each column or constraint stands on its own line. Commas and brackets inside a type such as
 * decimal(20,4) or inside a quoted literal are left as they are.
 */
public class DDLFormatterImpl implements Formatter {

    private static final String INDENT = "    ";

    @Override
    public String format(String sql) {
        StringBuilder out = new StringBuilder();
        // an index stays on one line
        boolean table = sql.trim().regionMatches(true, 0, "CREATE TABLE", 0, 12);
        int depth = 0;
        boolean quoted = false;
        for (char c : sql.trim().toCharArray()) {
            // A doubled quote inside a literal toggles twice, so 'it''s' is still copied whole.
            if (c == '\'') {
                quoted = !quoted;
            }
            // The closing quote is copied as well, because quoted is already false by the time it
            // arrives.
            if (quoted || c == '\'') {
                out.append(c);
            } else if (Character.isWhitespace(c)) {
                // one space at the most, and none at the start of a line or after a bracket
                char last = out.length() == 0 ? '\n' : out.charAt(out.length() - 1);
                // After "\n" and INDENT the last character is already a space, so white space in
                // the input adds nothing there.
                if (last != ' ' && last != '\n' && last != '(') {
                    out.append(' ');
                }
            } else if (c == '(') {
                out.append(c);
                // Only the outermost bracket breaks the line; a nested one, as in decimal(20,4),
                // stays inline.
                if (depth++ == 0 && table) {
                    out.append('\n').append(INDENT);
                }
            } else if (c == ')') {
                // Drops the space before a closing bracket, so "id )" becomes "id)".
                trimSpace(out);
                if (--depth == 0 && table) {
                    out.append('\n');
                }
                out.append(c);
            } else if (c == ',' && depth == 1 && table) {
                trimSpace(out);
                out.append(",\n").append(INDENT);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void trimSpace(StringBuilder out) {
        while (out.length() > 0 && out.charAt(out.length() - 1) == ' ') {
            out.setLength(out.length() - 1);
        }
    }
}
