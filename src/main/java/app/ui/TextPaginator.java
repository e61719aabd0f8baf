/*
 * Builds fixed-width plain text. The constructor derives pageWidth (31 or 47 characters) and two
 * column widths from a stored page size. Each add or layout method then appends padded, cut or
 * centred text to both displayText and fullText. Table rows need configureLayout first, because it
 * sets the cell count, the per-index widths and whether a row is split into two or three compact
 * rows. Overflow is handled by recursion: the leftover of a line, column or cell goes back into
 * the same or a sibling method, and each call starts a new line.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.AppUtils;

import java.util.ArrayList;

public class TextPaginator {

    public Context context;

    public SharedPreferences prefs;

    /**
     * Output buffer. Rows are separated by a newline that is written before each row rather than
     * after it.
     */
    public String displayText;

    /**
     * Gets exactly the same appends as displayText in every method here, so the two stay equal
     * unless a caller changes one directly.
     */
    public String fullText;

    /**
     * Cells per printed row. It is itemCount in normal mode and the compact row length when
     * compactMode is set, and stays at 2 until configureLayout runs.
     */
    public int linesPerPage;

    /**
     * Characters per line, set in the constructor: 47 when the stored page size is 3, otherwise
     * 31.
     */
    public int pageWidth;

    /**
     * Left half used by the column-pair methods. With an odd pageWidth the spare character goes to
     * rightColumnWidth.
     */
    public int leftColumnWidth;

    /**
     * How many printed rows a compact table row is split into, 2 or 3, as chosen by
     * configureLayout.
     */
    public int layoutMode;

    /**
     * Set by configureLayout when an even split leaves columns under 6 characters. Nothing here
     * clears it, so it carries over to later layouts on the same instance.
     */
    public boolean compactMode;

    public int rightColumnWidth;

    /**
     * Cells per table row. Zero makes both layout methods write nothing.
     */
    public int itemCount;

    /**
     * Width of every cell that is not at one of the special indices below.
     */
    public int defaultColumnWidth;

    /**
     * Cell index given its own, usually narrower, width thirdLineWidth.
     */
    public int thirdLineIndex;

    public int thirdLineWidth;

    /**
     * Cell index whose width firstLineWidth absorbs whatever the other special columns give up.
     */
    public int firstLineIndex;

    public int firstLineWidth;

    /**
     * Cell index fixed at 3 characters when configured, and 300 otherwise.
     */
    public int secondLineIndex;

    public int secondLineWidth;

    /**
     * Cell index that is right-aligned, as is the cell at itemCount - 1.
     */
    public int justifiedLineIndex;

    /**
     * justifyLines writes nothing while this is false. Within this class only appendLines sets it,
     * and only to true.
     */
    public boolean justifyEnabled;

    public int pageSize;

    public boolean isOddCount;

    /**
     * Fill character for all padding and for the blank placeholders carried between justifyLines
     * passes.
     */
    public char padChar = ' ';

    public TextPaginator(Context context) {
        new ArrayList<>();
        PreferenceManager.getDefaultSharedPreferences(context);
        this.thirdLineIndex = 0;
        this.firstLineIndex = 0;
        this.justifiedLineIndex = 0;
        this.linesPerPage = 2;
        this.pageWidth = 50;
        this.leftColumnWidth = 25;
        this.rightColumnWidth = 25;
        this.itemCount = 0;
        this.defaultColumnWidth = 10;
        this.thirdLineWidth = 10;
        this.firstLineWidth = 15;
        this.secondLineWidth = 15;
        this.layoutMode = 2;
        this.secondLineIndex = 0;
        this.displayText = "";
        this.fullText = "";
        this.justifyEnabled = false;
        this.compactMode = false;
        this.isOddCount = false;
        this.pageSize = 0;
        this.context = context;
        this.displayText = "";
        this.fullText = "";
        this.compactMode = false;
        // Several defaults above are replaced from here on. The page size read from the app's
        // private preferences decides pageWidth and the column split.
        SharedPreferences preferences = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        this.prefs = preferences;
        this.pageSize = preferences.getInt("pageSize", 2);
        int size = this.pageSize;
        // Only a stored 3 selects 72, because the condition is true for every other value. 72 *
        // 0.67 = 48.24 truncates to 48, then becomes 47 after the decrement; 48 * 0.67 = 32.16
        // gives 32, then 31.
        double baseWidth = (size == 2 || size != 3) ? 48.0 : 72.0;
        Double.isNaN(baseWidth);
        this.pageWidth = ((int) (baseWidth * 0.67));
        int width = this.pageWidth - 1;
        this.pageWidth = width;
        // An odd width puts the spare character on the right: 31 gives 15 and 16, and 47 gives 23
        // and 24.
        if (width > 0) {
            if (width % 2 == 0) {
                int half = width / 2;
                this.leftColumnWidth = half;
                this.rightColumnWidth = half;
            } else {
                this.leftColumnWidth = (width - 1) / 2;
                this.rightColumnWidth = width - this.leftColumnWidth;
            }
        }
    }

    /**
     * Writes one table row of itemCount cells. In compact mode the cells are spread over two or
     * three printed rows through appendLines. Otherwise justifyLines wraps overlong cells onto
     * extra lines. configureLayout must run first.
     */
    public void layoutJustified(ArrayList<String> lines) {
        if (this.itemCount == 0) {
            return;
        }

        if (this.compactMode) {
            int savedColumnWidth;
            int savedThirdIndex;
            int savedJustifiedIndex;
            if (this.layoutMode == 2) {
                // The first row takes linesPerPage - 1 cells, and firstLineWidth was sized so they
                // fill the page. For 7 cells on a 31-wide page: linesPerPage 4 and width 7 give
                // rows of 3 and 4 cells, and 17 + 7 + 7 = 31.
                int splitIndex = this.linesPerPage - 1;
                ArrayList<String> firstRow = new ArrayList<>();
                ArrayList<String> secondRow = new ArrayList<>();
                for (int index = 0; index < splitIndex; ++index) {
                    firstRow.add(lines.get(index));
                }
                while (splitIndex < this.itemCount) {
                    secondRow.add(lines.get(splitIndex));
                    ++splitIndex;
                }

                this.appendLines(firstRow);
                firstRow.size();
                savedColumnWidth = this.defaultColumnWidth;
                int savedFirstIndex = this.firstLineIndex;
                int savedSecondIndex = this.secondLineIndex;
                savedThirdIndex = this.thirdLineIndex;
                savedJustifiedIndex = this.justifiedLineIndex;
                // Moving the special indices past any row index below 100 makes every cell of the
                // second row use defaultColumnWidth, because the row list indices restart at 0.
                this.firstLineIndex = 100;
                this.secondLineIndex = 150;
                this.thirdLineIndex = 140;
                this.justifiedLineIndex = 140;
                // Grows the column one step at a time while the whole row still fits, for at most
                // 7 steps. Three cells at width 7 on a 31 page widen to 10 (3 * 10 = 30), but four
                // cells stay at 7 because 4 * 8 = 32.
                for (int step = 0; step < 7; ++step) {
                    int rowSize = secondRow.size();
                    int widened = this.defaultColumnWidth + 1;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }
                }

                this.appendLines(secondRow);
                this.firstLineIndex = savedFirstIndex;
                this.secondLineIndex = savedSecondIndex;
            } else if (this.layoutMode == 3) {
                // For 12 cells on a 31-wide page, linesPerPage is 5 and the width is 6. The rows
                // hold cells 0-3, 4-8 and 9-11, and the first row fills 13 + 3 * 6 = 31.
                int pageLines = this.linesPerPage;
                int secondStart = pageLines - 1;
                int thirdStart = pageLines + secondStart;
                ArrayList<String> firstRow = new ArrayList<>();
                ArrayList<String> secondRow = new ArrayList<>();
                ArrayList<String> thirdRow = new ArrayList<>();
                for (int index = 0; index < secondStart; ++index) {
                    firstRow.add(lines.get(index));
                }

                while (secondStart < thirdStart) {
                    secondRow.add(lines.get(secondStart));
                    ++secondStart;
                }

                while (thirdStart < this.itemCount) {
                    thirdRow.add(lines.get(thirdStart));
                    ++thirdStart;
                }

                this.appendLines(firstRow);
                firstRow.size();
                savedColumnWidth = this.defaultColumnWidth;
                int savedFirstIndex = this.firstLineIndex;
                int savedSecondIndex = this.secondLineIndex;
                savedThirdIndex = this.thirdLineIndex;
                savedJustifiedIndex = this.justifiedLineIndex;
                this.firstLineIndex = 100;
                this.secondLineIndex = 150;
                this.thirdLineIndex = 150;
                this.justifiedLineIndex = 150;
                // Skipped for a full row. Each try adds to the width already reached, so the
                // column can grow by up to 6. Three leftover cells at width 6 become 7, then 9,
                // and the +3 try fails because 3 * 12 = 36 > 31.
                if (secondRow.size() != this.linesPerPage) {
                    int rowSize = secondRow.size();
                    int widened = this.defaultColumnWidth + 1;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }

                    rowSize = secondRow.size();
                    widened = this.defaultColumnWidth + 2;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }

                    rowSize = secondRow.size();
                    widened = this.defaultColumnWidth + 3;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }
                }

                this.appendLines(secondRow);
                // Restored so the third row widens from the configured width, not from what the
                // second row reached.
                this.defaultColumnWidth = savedColumnWidth;
                if (thirdRow.size() != this.linesPerPage) {
                    int rowSize = thirdRow.size();
                    int widened = this.defaultColumnWidth + 1;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }

                    rowSize = thirdRow.size();
                    widened = this.defaultColumnWidth + 2;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }

                    rowSize = thirdRow.size();
                    widened = this.defaultColumnWidth + 3;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }
                }

                this.appendLines(thirdRow);
                this.firstLineIndex = savedFirstIndex;
                this.secondLineIndex = savedSecondIndex;
            } else {
                // Any layoutMode other than 2 or 3 writes nothing.
                return;
            }

            // All indices and the column width are put back, so later calls see the layout
            // configureLayout produced.
            this.thirdLineIndex = savedThirdIndex;
            this.justifiedLineIndex = savedJustifiedIndex;
            this.defaultColumnWidth = savedColumnWidth;
            return;
        }

        // In normal mode the whole row goes on one line, with overflow wrapped by justifyLines.
        this.justifyLines(lines);
    }

    /**
     * Identical to layoutJustified in compact mode. The only difference is that a normal-mode row
     * goes through appendLines, which cuts overlong cells instead of wrapping them.
     */
    public void layoutBalanced(ArrayList<String> lines) {
        if (this.itemCount == 0) {
            return;
        }

        if (this.compactMode) {
            int savedColumnWidth;
            int savedThirdIndex;
            int savedJustifiedIndex;
            if (this.layoutMode == 2) {
                int splitIndex = this.linesPerPage - 1;
                ArrayList<String> firstRow = new ArrayList<>();
                ArrayList<String> secondRow = new ArrayList<>();
                for (int index = 0; index < splitIndex; ++index) {
                    firstRow.add(lines.get(index));
                }
                while (splitIndex < this.itemCount) {
                    secondRow.add(lines.get(splitIndex));
                    ++splitIndex;
                }

                this.appendLines(firstRow);
                firstRow.size();
                savedColumnWidth = this.defaultColumnWidth;
                int savedFirstIndex = this.firstLineIndex;
                int savedSecondIndex = this.secondLineIndex;
                savedThirdIndex = this.thirdLineIndex;
                savedJustifiedIndex = this.justifiedLineIndex;
                this.firstLineIndex = 100;
                this.secondLineIndex = 150;
                this.thirdLineIndex = 140;
                this.justifiedLineIndex = 140;
                for (int step = 0; step < 7; ++step) {
                    int rowSize = secondRow.size();
                    int widened = this.defaultColumnWidth + 1;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }
                }

                this.appendLines(secondRow);
                this.firstLineIndex = savedFirstIndex;
                this.secondLineIndex = savedSecondIndex;
            } else if (this.layoutMode == 3) {
                int pageLines = this.linesPerPage;
                int secondStart = pageLines - 1;
                int thirdStart = pageLines + secondStart;
                ArrayList<String> firstRow = new ArrayList<>();
                ArrayList<String> secondRow = new ArrayList<>();
                ArrayList<String> thirdRow = new ArrayList<>();
                for (int index = 0; index < secondStart; ++index) {
                    firstRow.add(lines.get(index));
                }

                while (secondStart < thirdStart) {
                    secondRow.add(lines.get(secondStart));
                    ++secondStart;
                }

                while (thirdStart < this.itemCount) {
                    thirdRow.add(lines.get(thirdStart));
                    ++thirdStart;
                }

                this.appendLines(firstRow);
                firstRow.size();
                savedColumnWidth = this.defaultColumnWidth;
                int savedFirstIndex = this.firstLineIndex;
                int savedSecondIndex = this.secondLineIndex;
                savedThirdIndex = this.thirdLineIndex;
                savedJustifiedIndex = this.justifiedLineIndex;
                this.firstLineIndex = 100;
                this.secondLineIndex = 150;
                this.thirdLineIndex = 150;
                this.justifiedLineIndex = 150;
                if (secondRow.size() != this.linesPerPage) {
                    int rowSize = secondRow.size();
                    int widened = this.defaultColumnWidth + 1;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }

                    rowSize = secondRow.size();
                    widened = this.defaultColumnWidth + 2;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }

                    rowSize = secondRow.size();
                    widened = this.defaultColumnWidth + 3;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }
                }

                this.appendLines(secondRow);
                this.defaultColumnWidth = savedColumnWidth;
                if (thirdRow.size() != this.linesPerPage) {
                    int rowSize = thirdRow.size();
                    int widened = this.defaultColumnWidth + 1;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }

                    rowSize = thirdRow.size();
                    widened = this.defaultColumnWidth + 2;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }

                    rowSize = thirdRow.size();
                    widened = this.defaultColumnWidth + 3;
                    if (rowSize * widened <= this.pageWidth) {
                        this.defaultColumnWidth = widened;
                    }
                }

                this.appendLines(thirdRow);
                this.firstLineIndex = savedFirstIndex;
                this.secondLineIndex = savedSecondIndex;
            } else {
                return;
            }

            this.thirdLineIndex = savedThirdIndex;
            this.justifiedLineIndex = savedJustifiedIndex;
            this.defaultColumnWidth = savedColumnWidth;
            return;
        }

        this.appendLines(lines);
    }

    /**
     * Writes cells as one line and wraps any cell longer than its width. Each pass builds a row
     * and collects into remainder either what is left of a cell or a blank of that cell's width.
     * It then calls itself on remainder while any cell overflowed, so wrapped text stays in its
     * own column.
     */
    public final void justifyLines(ArrayList<String> cells) {
        cells.size();
        ArrayList<String> remainder = new ArrayList<>();
        String joined = "";
        for (int index = 0; index < cells.size(); ++index) {
            joined = joined + cells.get(index);
        }

        joined.trim().length();
        remainder.clear();
        // An empty join counts as all padding too, since 0 pad characters equals a length of 0, so
        // an empty row list writes nothing.
        boolean enabled = this.justifyEnabled;
        char pad = this.padChar;
        int padCount = 0;
        for (int index = 0; index < joined.length(); ++index) {
            if (joined.charAt(index) == pad) {
                ++padCount;
            }
        }

        // Stop once every cell has been reduced to padding only.
        if (enabled & padCount != joined.length()) {
            int placedCount = 0;
            boolean needsAnotherPass = false;
            String row = "";
            for (int index = 0; index < cells.size(); ++index) {
                String cell = cells.get(index);
                // With narrow compact columns, every ".00" is cut from cells after the second,
                // except the first-line cell; for example "12.00" becomes "12".
                if (index > 1 && index != this.firstLineIndex && this.defaultColumnWidth < 6) {
                    cell = cell.replaceAll("\\.00", "");
                }
                int width = this.defaultColumnWidth;
                boolean alignRight;
                // firstLineIndex is checked before secondLineIndex here, while appendLines checks
                // them the other way round, so an index set as both gets a different width in
                // each.
                if (index == this.firstLineIndex) {
                    width = this.firstLineWidth;
                    alignRight = false;
                } else if (index == this.secondLineIndex) {
                    width = this.secondLineWidth;
                    alignRight = false;
                } else if (index == this.thirdLineIndex) {
                    width = this.thirdLineWidth;
                    alignRight = false;
                } else if (index == this.justifiedLineIndex || index == this.itemCount - 1) {
                    alignRight = true;
                } else {
                    alignRight = false;
                }

                // A fitting cell is padded to its width. A blank of the same width keeps its
                // column in place on the next line.
                if (cell.length() <= width) {
                    row = row + this.padOrTruncate(cell, width, alignRight, true);
                    String blank = "";
                    for (int count = 0; count < width; ++count) {
                        blank = blank + this.padChar;
                    }

                    ++placedCount;
                    remainder.add(blank);
                } else {
                    // The overflow of this cell is carried into the next pass.
                    String head = cell.substring(0, width);
                    String tail = cell.substring(width);
                    // A head ending in a space is a clean break: it goes in as is and the tail
                    // waits for the next pass.
                    if (head.substring(head.length() - 1).equals(" ")) {
                        row = row + head;
                        remainder.add(tail);
                    } else {
                        // Breaks at the last space and pads to width. At width 8, "hello world!"
                        // prints "hello" plus 3 pads and carries "world!".
                        int lastSpace = head.lastIndexOf(" ");
                        if (lastSpace != -1) {
                            String fitted = head.substring(0, lastSpace);
                            fitted.length();
                            row = row + fitted;
                            for (int count = 0; count < width - fitted.length(); ++count) {
                                row = row + this.padChar;
                            }
                            String carried = head.substring(lastSpace + 1) + tail;
                            ++placedCount;
                            remainder.add(carried);
                        } else {
                            // With no space to break at, the cell is cut hard at the width.
                            row = row + head;
                            remainder.add(tail);
                        }
                    }

                    needsAnotherPass = true;
                }
            }

            if (!row.equals("")) {
                this.appendBlankLine();
                this.appendText(row);
            }

            new StringBuilder().append(remainder).append(" ").append(placedCount).toString();
            // The recursive pass writes its own leading newline, so wrapped parts appear on the
            // lines below.
            if (needsAnotherPass) {
                this.justifyLines(remainder);
            }
        }
    }

    /**
     * Writes cells as one line with no wrapping: each cell is padded or cut to its width. It also
     * turns on justifyEnabled, which justifyLines needs before it writes anything.
     */
    public final void appendLines(ArrayList<String> cells) {
        this.justifyEnabled = true;
        String row = "";

        for (int index = 0; index < cells.size(); ++index) {
            String cell = cells.get(index);
            int width = this.defaultColumnWidth;
            boolean alignRight;
            if (index == this.secondLineIndex) {
                width = this.secondLineWidth;
                alignRight = false;
            } else if (index == this.firstLineIndex) {
                width = this.firstLineWidth;
                alignRight = false;
            } else if (index == this.thirdLineIndex) {
                width = this.thirdLineWidth;
                alignRight = false;
            } else if (index == this.justifiedLineIndex || index == this.itemCount - 1) {
                alignRight = true;
            } else {
                alignRight = false;
            }
            // A left-aligned last cell gets no trailing padding, so the line carries no trailing
            // spaces; it is still cut if too long.
            boolean padRight = alignRight || index != cells.size() - 1;
            cell = this.padOrTruncate(cell, width, alignRight, padRight);
            cell.length();
            row = row + cell;
        }

        if (!row.equals("")) {
            this.appendBlankLine();
            this.displayText = this.displayText + row;
            this.fullText = this.fullText + row;
        }
    }

    /**
     * Fits text to width. For width 5, "ab" becomes "   ab" when right-aligned, "ab   " when
     * padded right, or stays "ab" with neither flag, while "abcdefg" becomes "abcde".
     */
    public final String padOrTruncate(String text, int width, boolean alignRight, boolean padRight) {
        int length = text.length();
        if (length != width) {
            if (length < width) {
                int padding = width - length;

                if (alignRight) {
                    String prefix = "";
                    for (int index = 0; index < padding; ++index) {
                        prefix = prefix + this.padChar;
                    }

                    text = prefix + text;
                } else if (padRight) {
                    for (int index = 0; index < padding; ++index) {
                        text = text + this.padChar;
                    }
                }
            } else {
                text = text.substring(0, width);
            }
        }

        return text;
    }

    /**
     * Writes two strings as left and right columns on a new line, and carries any part that does
     * not fit its column onto further lines by recursion. Nothing is written when both strings are
     * empty.
     */
    public void addColumnPair(String left, String right) {
        // Newlines become spaces, so the newline checks below always pass and the pair stays on
        // this single-line path.
        left = left.replaceAll("\n", " ");
        right = right.replaceAll("\n", " ");
        int leftLength = left.length();
        int rightLength = right.length();
        if (leftLength > 0 || rightLength > 0) {
            this.appendBlankLine();
            if (!(left.contains("\n")) && !(right.contains("\n"))) {
                int leftWidth = this.leftColumnWidth;
                // Both fit: left is padded to leftColumnWidth and right follows unpadded. "Tea"
                // and "2.50" on a 31 page give "Tea", 12 spaces, then "2.50".
                if (leftLength <= leftWidth) {
                    int rightWidth = this.rightColumnWidth;
                    if (rightLength <= rightWidth) {
                        this.appendText(left);
                        this.appendSpaces(leftWidth - leftLength);
                        this.appendText(right);
                        return;
                    }
                }

                if (leftLength > leftWidth) {
                    int rightWidth = this.rightColumnWidth;
                    if (rightLength <= rightWidth) {
                        // With nothing on the right, a long left string is written whole without
                        // being cut.
                        if (rightLength == 0) {
                            this.appendText(left);
                            return;
                        }

                        // The left head is followed by a fixed gap of spaces and then right,
                        // instead of padding to the column. The left tail goes on alone on the
                        // next line.
                        String leftHead = left.substring(0, leftWidth);
                        String leftTail = left.substring(this.leftColumnWidth);
                        String gap = "            ";
                        this.appendText(leftHead + gap + right);
                        if ((leftTail.trim().length()) == 0) {
                            return;
                        }

                        this.addColumnPair(leftTail, "");
                        return;
                    }
                }

                if (leftLength <= leftWidth) {
                    int rightWidth = this.rightColumnWidth;
                    if (rightLength > rightWidth) {

                        // The right head is cut to rightColumnWidth. The tail comes back with an
                        // empty left, which keeps it in the right column.
                        String rightHead = right.substring(0, rightWidth);
                        String rightTail = right.substring(this.rightColumnWidth);
                        this.appendText(left);
                        this.appendSpaces(leftWidth - leftLength);
                        this.appendText(rightHead);
                        if ((rightTail.trim().length()) == 0) {
                            return;
                        }

                        this.addColumnPair("", rightTail);
                        return;
                    }
                }

                if (leftLength > leftWidth) {
                    int rightWidth = this.rightColumnWidth;
                    if (rightLength > rightWidth) {

                        // When both overflow, the two heads are joined and both tails continue
                        // together until both are blank.
                        final String leftHead = left.substring(0, leftWidth);
                        final String leftTail = left.substring(this.leftColumnWidth);
                        final String rightHead = right.substring(0, this.rightColumnWidth);
                        final String rightTail = right.substring(this.rightColumnWidth);
                        this.appendText(leftHead + rightHead);
                        if ((leftTail.trim().length() == 0 && rightTail.trim().length() == 0)) {
                            return;
                        }

                        this.addColumnPair(leftTail, rightTail);
                    }
                }
            }
        }
    }

    /**
     * Puts left at the start and right at the end of a new line of pageWidth characters. When the
     * two do not fit together, only right is written.
     */
    public void addJustifiedPair(String left, String right) {
        left = left.replaceAll("\n", " ");
        right = right.replaceAll("\n", " ");
        int leftLength = left.length();
        int rightLength = right.length();
        if (leftLength > 0 || rightLength > 0) {
            this.appendBlankLine();
            if (!(left.contains("\n")) && !(right.contains("\n"))) {
                // "Total" (5) and "9.00" (4) on a 31-wide page get 22 spaces between them.
                int total = leftLength + rightLength;
                int width = this.pageWidth;
                if (total <= width) {
                    this.appendText(left);
                    this.appendSpaces(width - total);
                }

                this.appendText(right);
            }
        }
    }

    /**
     * Centres text on new lines. Text wider than the page is cut into pageWidth chunks, and each
     * chunk after the first goes on its own line.
     */
    public void addCentered(String text, boolean newLine) {
        if (text == null) {
            text = "";
        }

        int length = text.length();
        // Empty or null text writes nothing, not even the requested newline.
        if (length > 0) {
            if (newLine) this.appendBlankLine();

            if (text.contains("\n")) {
                // Each part goes on its own line. Java's split drops trailing empty strings, so
                // trailing newlines add no blank lines.
                String[] parts = text.split("\n");
                for (int index = 0; index < parts.length; ++index) {
                    if (parts[index].length() == 0) {
                        this.appendBlankLine();
                    } else {
                        if (index != 0) {
                            this.appendBlankLine();
                        }
                        this.addCentered(parts[index], false);
                    }
                }
                return;
            }

            if (length == this.pageWidth) {
                this.appendText(text);
                return;
            } else if (length >= this.pageWidth) {
                if (length > this.pageWidth) {
                    String head = text.substring(0, this.pageWidth);
                    String tail = text.substring(this.pageWidth);
                    this.appendText(head);
                    this.addCentered(tail, true);
                }
                return;
            }

            // Leading spaces are half the padding, less one when the padding is odd. "Hello" on a
            // 31 page gets 13 spaces, and a 6-character text gets 25 / 2 - 1 = 11.
            int padding = this.pageWidth - length;
            if (padding != 1) {
                int half = padding / 2;
                this.appendSpaces(padding % 2 != 0 ? half - 1 : half);
            }
            this.appendText(text);
        }
    }

    /**
     * Despite the name, all the padding goes before the text, so its last character lands on the
     * page's last column. "9.00" on a 31 page gets 27 spaces. Overlong text is cut into pageWidth
     * chunks, each on a new line.
     */
    public void addLeftAligned(String text, boolean newLine) {
        if (text == null) {
            text = "";
        }

        int length = text.length();
        if (length > 0) {
            if (newLine) this.appendBlankLine();

            if (text.contains("\n")) {
                String[] parts = text.split("\n");
                for (int index = 0; index < parts.length; ++index) {
                    if (parts[index].length() == 0) {
                        this.appendBlankLine();
                    } else {
                        if (index != 0) {
                            this.appendBlankLine();
                        }
                        this.addLeftAligned(parts[index], false);
                    }
                }
                return;
            }

            if (length == this.pageWidth) {
                this.appendText(text);
                return;
            } else if (length >= this.pageWidth) {
                if (length > this.pageWidth) {
                    String head = text.substring(0, this.pageWidth);
                    String tail = text.substring(this.pageWidth);
                    this.appendText(head);
                    this.addLeftAligned(tail, true);
                }
                return;
            }

            int padding = this.pageWidth - length;
            // Both branches write exactly the padding count.
            if (padding == 1) {
                this.appendSpaces(1);
            } else {
                this.appendSpaces(padding);
            }
            this.appendText(text);
        }
    }

    /**
     * Centres text meant to be printed at double width. Long text is broken at the last space that
     * fits, or cut hard when there is none.
     */
    public void addCenteredDoubleWidth(String text, boolean newLine) {
        if (text == null) {
            text = "";
        }

        // Each character takes two columns when printed at double width.
        int printedWidth = text.length() * 2;
        if (printedWidth <= 0) {
            return;
        }
        if (newLine) {
            this.appendBlankLine();
        }
        if (text.contains("\n")) {
            String[] parts = text.split("\n");
            int index = 0;
            while (index < parts.length) {
                if (parts[index].length() == 0) {
                    this.appendBlankLine();
                } else {
                    if (index != 0) {
                        this.appendBlankLine();
                    }
                    this.addCenteredDoubleWidth(parts[index], false);
                }
                ++index;
            }
        } else {
            int width = this.pageWidth;
            if (printedWidth != width) {
                if (printedWidth >= width) {
                    if (printedWidth > width) {
                        // The number of characters that fit at two columns each: on a 31 page, (31
                        // - 1) / 2 = 15.
                        int splitAt = width % 2 != 0 ? width - 1 : width;
                        splitAt /= 2;
                        String head = text.substring(0, splitAt);
                        String tail = text.substring(splitAt);
                        if (!head.substring(head.length() - 1).equals(" ")) {
                            int lastSpace = head.lastIndexOf(" ");
                            if (lastSpace != -1) {
                                String fitted = head.substring(0, lastSpace);
                                String carried = head.substring(lastSpace + 1) + tail;
                                // The broken text goes back through the newline branch, which puts
                                // the fitted part and the rest on separate lines and wraps the
                                // rest again.
                                this.addCenteredDoubleWidth(fitted + "\n" + carried, false);
                                return;
                            }
                        }
                        this.appendText(head);
                        this.addCenteredDoubleWidth(tail, true);
                    }
                    return;
                }
                // The padding is made even, halved for the left side, and halved again because
                // each space also prints double width. "SHOP" prints 8 wide on a 31 page: 23
                // becomes 22, and 22 / 2 / 2 = 5 spaces.
                int padding = width - printedWidth;
                if (padding != 1) {
                    padding = padding % 2 != 0 ? padding - 1 : padding;
                    this.appendSpaces(padding / 2 / 2);
                }
            }
            this.appendText(text);
        }
    }

    /**
     * Same column logic as addColumnPair, but when only the left overflows, right is placed after
     * a wider fixed gap. All continuation lines go through addColumnPair.
     */
    public void addWideColumnPair(String left, String right) {
        left = left.replaceAll("\n", " ");
        right = right.replaceAll("\n", " ");
        int leftLength = left.length();
        int rightLength = right.length();
        if (leftLength > 0 || rightLength > 0) {
            this.appendBlankLine();
            if (!(left.contains("\n")) && !(right.contains("\n"))) {
                int leftWidth = this.leftColumnWidth;
                if (leftLength <= leftWidth) {
                    int rightWidth = this.rightColumnWidth;
                    if (rightLength <= rightWidth) {
                        this.appendText(left);
                        this.appendSpaces(leftWidth - leftLength);
                        this.appendText(right);
                        return;
                    }
                }

                if (leftLength > leftWidth && rightLength <= this.rightColumnWidth) {
                    if (rightLength == 0) {
                        this.appendText(left);
                        return;
                    }
                    String leftHead = left.substring(0, leftWidth);
                    String leftTail = left.substring(this.leftColumnWidth);
                    this.appendText(leftHead + "                      " + right);
                    if ((leftTail.trim().length()) == 0) {
                        return;
                    }

                    this.addColumnPair(leftTail, "");
                    return;
                }

                // At this point at least one side overflows. This branch takes the case where both
                // overflow, and the fall-through below takes a fitting left with an overflowing
                // right.
                if (leftLength > leftWidth || rightLength <= this.rightColumnWidth) {
                    if (leftLength <= leftWidth || rightLength <= this.rightColumnWidth) {
                        return;
                    }
                    String leftHead = left.substring(0, leftWidth);
                    String leftTail = left.substring(this.leftColumnWidth);
                    String rightHead = right.substring(0, this.rightColumnWidth);
                    String rightTail = right.substring(this.rightColumnWidth);
                    this.appendText(leftHead + rightHead);
                    if (leftTail.trim().length() == 0 && rightTail.trim().length() == 0) {
                        return;
                    }

                    this.addColumnPair(leftTail, rightTail);
                    return;
                }

                int rightWidth = this.rightColumnWidth;
                String rightHead = right.substring(0, rightWidth);
                String rightTail = right.substring(this.rightColumnWidth);
                this.appendText(left);
                this.appendSpaces(leftWidth - leftLength);
                this.appendText(rightHead);
                if ((rightTail.trim().length()) == 0) {
                    return;
                }

                this.addColumnPair("", rightTail);
            }
        }
    }

    /**
     * Starts a new line in both buffers. Every row-writing method calls this before its text, so
     * output begins with a line break.
     */
    public void appendBlankLine() {
        this.displayText = this.displayText + "\n";
        this.fullText = this.fullText + "\n";
    }

    public void appendText(String text) {
        this.displayText = this.displayText + text;
        this.fullText = this.fullText + text;
    }

    /**
     * Same as appendText, but null and empty input write nothing.
     */
    public void appendIfNotEmpty(String text) {
        if (text == null) {
            text = "";
        }

        if (text.length() > 0) {
            this.displayText = this.displayText + text;
            this.fullText = this.fullText + text;
        }
    }

    /**
     * Writes count pad characters to both buffers; zero or a negative count writes nothing.
     */
    public final void appendSpaces(int count) {
        for (int index = 0; index < count; ++index) {
            this.displayText = this.displayText + this.padChar;
            this.fullText = this.fullText + this.padChar;
        }
    }

    /**
     * Returns a rule of pageWidth dashes without appending it.
     */
    public String buildDashLine() {
        String line = "";
        for (int index = 0; index < this.pageWidth; ++index) {
            line = line + "-";
        }
        return line;
    }

    /**
     * Returns pageWidth spaces without appending them. It uses a literal space rather than
     * padChar.
     */
    public String buildSpaceLine() {
        String line = "";
        for (int index = 0; index < this.pageWidth; ++index) {
            line = line + " ";
        }
        return line;
    }

    /**
     * Sets up a table of count cells for the layout methods. count must be positive, because
     * pageWidth / count throws ArithmeticException for 0.
     */
    public void configureLayout(
            int count,
            int firstIndex,
            boolean hasSecondLine,
            int secondIndex,
            int thirdIndex,
            int justifiedIndex) {
        this.itemCount = count;
        this.firstLineIndex = firstIndex;
        this.thirdLineIndex = thirdIndex;
        this.justifiedLineIndex = justifiedIndex;
        // An even split first: 3 cells on a 31-wide page get 10 each.
        int columnWidth = this.pageWidth / count;
        this.linesPerPage = 5;
        this.defaultColumnWidth = columnWidth;
        this.firstLineWidth = columnWidth;
        // Columns under 6 characters switch to compact rows.
        if (columnWidth < 6) {
            this.compactMode = true;
        }

        if (this.compactMode) {
            this.isOddCount = count % 2 != 0;
            // Rounds count up to an even number and adds 2 when it is already even. 7 cells give
            // rows of 4 and width 31 / 4 = 7; 6 cells also give rows of 4.
            int rounded = (this.isOddCount ? 1 : 2) + count;
            int rowLength = rounded / 2;
            int rowWidth = this.pageWidth / rowLength;
            if (rowWidth < 6) {
                this.layoutMode = 3;
                // When two rows would still be under 6 wide, three rows are used. count is rounded
                // up to a multiple of 3, and an exact multiple gets 3 more: 12 cells give 15 / 3 =
                // 5 per row and width 31 / 5 = 6.
                if ((count % 3) == 0) {
                    rounded = count + 3;
                } else {
                    int adjusted = count;
                    if ((count % 3) == 1) {
                        adjusted = count + 2;
                    }

                    if ((count % 3) == 2) {
                        adjusted = count + 1;
                    }

                    rounded = adjusted;
                }

                rowLength = rounded / 3;
                this.linesPerPage = rowLength;
                this.defaultColumnWidth = (this.pageWidth / rowLength);
                int width = this.defaultColumnWidth;
                // The first cell takes what the other row cells leave: 31 - 6 * 3 = 13.
                this.firstLineWidth = (this.pageWidth - width * (rowLength - 2));
            } else {
                this.layoutMode = 2;
                this.defaultColumnWidth = rowWidth;
                this.linesPerPage = rowLength;
                this.firstLineWidth = (this.pageWidth - rowWidth * (rowLength - 2));
            }
        } else {
            this.linesPerPage = count;
        }

        if (hasSecondLine) {
            // The second special cell is fixed at 3 characters and its spare width moves to the
            // first cell: with width 10, firstLineWidth grows by 7.
            this.secondLineIndex = secondIndex;
            int width = this.defaultColumnWidth;
            this.secondLineWidth = 3;
            this.firstLineWidth += width - 3;
        } else {
            // 300 keeps the second-line width away from every cell index below 300.
            this.secondLineIndex = 300;
        }

        int width = this.defaultColumnWidth;
        this.thirdLineWidth = width;
        // Narrows the third special cell to about two fifths of the width and gives the rest to
        // the first cell: width 10 becomes 10 - 30 / 5 = 4, and the first cell grows by 6. Widths
        // of 5 or less stay unchanged.
        if (thirdIndex < this.linesPerPage) {
            if (width > 5) {
                int narrowed = width - width * 3 / 5;
                this.thirdLineWidth = narrowed;
                this.firstLineWidth += width - narrowed;
            }
        }
    }
}
