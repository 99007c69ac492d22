/*
 * Runs a grid puzzle in an applet. A game thread loads a level from a digit string into a 6-by-9
 * board, and the player drags coloured paths cell by cell out of odd-numbered start cells; each
 * frame is drawn into an offscreen image. The mouse handler only stores the latest press or drag
 * position in two fields, with mxb at -1 while the button is up. The game thread reads those
 * fields on fixed 10 ms ticks to pick up a path end and to extend or retract it, and on release it
 * tests whether every even-numbered cell is covered by a matching colour. Each cell has a vertical
 * and a horizontal piece layer, so paths of different colours can cross. A finished level dims the
 * screen until a press loads the next level.
 */
import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * All game state is kept in local variables of run; only the two mouse fields are shared with the
 * AWT event thread.
 */
public class E extends Applet implements Runnable {

    /**
     * X pixel of the latest press or drag, or -1 while the button is up. The value -1 ends a drag
     * and starts the completion test. Each level load also resets it to -1, so a press on a button
     * triggers one load rather than one load per tick.
     */
    private int mxb = -1;
    /**
     * Y pixel of the latest press or drag. It keeps its old value after release, so every grid and
     * button test also checks an mxb range.
     */
    private int myb = 0;

    /**
     * Each call starts a new game thread running run, whose loop ends once isActive returns false.
     */
    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        // The image is 576 by 480 pixels: a 64-pixel header, six rows of nine 64-pixel cells (384
        // by 576), and a 32-pixel footer for the buttons and messages.
        BufferedImage im = new BufferedImage(576, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Each finished frame is copied onto this screen graphics in a single drawImage call, so a
        // half-drawn board is never shown.
        Graphics screen = getGraphics();
        // lag collects the elapsed nanoseconds and the inner loop runs one tick per 10,000,000 ns,
        // so game speed does not follow frame rate. For example, 25 ms of lag runs two ticks and
        // carries 5 ms forward.
        long lastTime = System.nanoTime();
        long lag = 0;
        // 54 digits per level: 6 rows of 9 cells
        String levels = "100000000022200000000020000000020000000002220000000002000004000044444440000004004000004004000004004300000440060000006600000000000000006000000006000000000000000005020002002202020202202020202022222002002020002001002220020042003202402400202402404202402404002402404100420040000000000000600000506460000000600000000000000000300000000660260006006000020200200006006060000200200015022000044444440404444404440444044444444044440444404304444440300600000000000400006004640064600400006000000000004005000000200044442420402002024000262624000202624513020624000888605008000680008666680068888600068000600708666000000200000200004000060020420006400000000606000350610420006060008700006400108400000300020806500800004000002002300000000700004400180084482082280084002200008000000000404540400006066040060040640064060040060440400006063606022210600206666660260222006200666026022222206002056660000246000006246600046246640246046640000006600135000000200004260000000002004000000000000040000200000513000000000000005880060000084680660000004000004000608370000040008000000404800808088040880000800000004044008300700080024000400000204240024224240000000000024200440310000000000000000706600668086688660086688660580088006000000000300444000000666460006444464646666400046444000000666005000000200000008080000020000000800202002008000170000800000600305262000000000064464262260000000000464601006000000000000002400006000024600040000004000600400000513062000040000500060440466000000000000446066040003000060000002226000526666200026660060020022260006222261000266600800705004060086600000406004408640080000404680000038000100020003042040660000000002082280606000200000780004065000000062000000060000066200000622000002000000150000000204000035000000000000062840084620000000000000170000806060600600000006260000000605000020001000262000020020020800000800006068000040000608000400860000000400600357004000000020500600000020620020006206006100200000000000006000000000040000040600040006006464600000000000005403600800007000000400400008040080040080400008008000000300004100020003000020420402440000000042402400200020040402000003000400020242020000222000404000404020000020010000020060000208660808000002008068000000000000000000100050007";
        // Each colour has two shades. A piece of value v uses index (v/10-1)*2 in the vertical
        // layer and the next index in the horizontal layer, so colour 20 uses entries 2 and 3. A
        // target digit d uses entry d-1.
        Color[] colors = new Color[]{
            new Color(90, 160, 230),
            new Color(60, 100, 140),
            new Color(70, 140, 70),
            new Color(50, 90, 50),
            new Color(180, 60, 30),
            new Color(120, 50, 30),
            new Color(200, 160, 60),
            new Color(140, 120, 60)
        };
        // Holds the string being centred, so its measured width and its drawn text match.
        String text = "";
        // Counts the neighbours joined to a picked-up cell by a piece of the same colour, to
        // decide whether the cell is a path end.
        int ss = 0;
        // x1 and y1 hold the cell under the mouse, but drawing also uses x1 as a loop counter, so
        // the move code recomputes both from the mouse on every tick.
        int y1 = 0;
        int x1 = 0;
        // column and row of the held piece end
        int or = -1;
        // A negative or means no end is held, and the move code then does nothing.
        int oc = -1;
        // column and row of the cell the held end is joined to
        int tr = -1;
        // A value just off the board (-1, or 6 and 9) marks a start cell on an edge, which counts
        // as joined from outside the grid.
        int tc = -1;
        // The row offset (6 or 12) of the layer that holds the held end.
        int layer = 0;
        // Zero-based index of the current level. Each level is a 54-character slice of levels, so
        // the level count is levels.length() / 54.
        int no = 0;
        // -1 or 0 when nothing is held. While dragging it is a bare colour, a multiple of 10.
        int held = -1;
        // rows 0-5: level cells, rows 6-11: vertical/corner pieces, rows 12-17: horizontal pieces
        int[][] board = new int[18][9];
        // A piece value is colour plus shape digit. Shape 0 is straight: up-down in rows 6-11 and
        // left-right in rows 12-17. The corner shapes exist only in the vertical layer: 1 joins
        // left and down, 2 left and up, 3 right and up, 4 right and down. A level digit is never
        // negative, so -1 here only flags a reload, and the first tick therefore loads level 0.
        board[0][0] = -1;
        // The thick stroke draws the grid border and the target rings; the thin one is used for
        // everything else.
        BasicStroke thickStroke = new BasicStroke(6);
        BasicStroke thinStroke = new BasicStroke(1);
        // Becomes non-zero once the completion test passes. Path editing then stops, and a press
        // advances to the next level.
        int go = 0;
        // Set after a pickup and after each accepted move, so that the next pass recomputes tr and
        // tc for the new end.
        int rejoin = 0;
        do {
            long now = System.nanoTime();
            lag += now - lastTime;
            // Game logic runs only here, in whole 10 ms steps. Drawing below happens once per
            // outer pass however many ticks ran.
            while (lag >= 10000000) {
                lag -= 10000000;
                // Reload the level. Clearing mxb stops the press that caused the reload from
                // acting again until a new press or drag event arrives.
                if (board[0][0] == -1) {
                    go = 0;
                    rejoin = 1;
                    mxb = -1;
                    myb = -1;
                    oc = -1;
                    or = -1;
                    for (y1 = 0; y1 < 6; y1++) {
                        for (x1 = 0; x1 < 9; x1++) {
                            // Reads one digit per cell at offset no*54 + y1*9 + x1; for example,
                            // level index 1, row 2, column 3 reads character 75. Both piece layers
                            // are cleared first, so paths from the old level are removed.
                            board[y1][x1] = Integer.valueOf(levels.substring(no * 54 + x1 + y1 * 9, no * 54 + x1 + y1 * 9 + 1));
                            board[y1 + 12][x1] = 0;
                            board[y1 + 6][x1] = 0;
                            // An odd digit d places a start piece of colour (d/2+1)*10, so 1 gives
                            // 10 and 3 gives 20. It goes in the horizontal layer, except in the
                            // top and bottom rows, where the vertical layer is used.
                            if (board[y1][x1] % 2 != 0) {
                                board[y1 + 12][x1] = (board[y1][x1] / 2 + 1) * 10;
                                if (y1 == 0 || y1 == 5) {
                                    board[y1 + 6][x1] = board[y1 + 12][x1];
                                    board[y1 + 12][x1] = 0;
                                }
                            }
                        }
                    }
                }
                // Editing runs while the level is unsolved; otherwise a press only advances the
                // level.
                if (go == 0) {
                    if (held > 0) {
                        // Maps pixels to a cell: column mxb/64 (0 to 8) and row (myb-64)/64 (0 to
                        // 5). For example, (150, 200) gives column 2, row 2.
                        if (myb < 448 && myb > 64 && mxb >= 0 && mxb < 576 && (or >= 0)) {
                            x1 = mxb / 64;
                            y1 = (myb - 64) / 64;
                            // A step left or right is allowed when the target's vertical layer is
                            // empty, straight (of any colour) or this colour, and its horizontal
                            // layer is empty or this colour. A vertical end may not turn where a
                            // horizontal piece already lies beneath it, and a horizontal end may
                            // enter a same-colour corner only when that corner is the cell it is
                            // joined to.
                            if (Math.abs(x1 - or) == 1 && y1 == oc && (board[y1 + 6][x1] % 10 == 0 || board[y1 + 6][x1] / 10 == held / 10) && (board[y1 + 12][x1] / 10 == held / 10 || board[y1 + 12][x1] <= 0) && (!(layer == 6 && (board[y1 + 12][or] > 0 || board[y1 + 6][x1] > 0 && board[y1 + 6][x1] % 10 != 0))) && (layer != 12 || board[y1 + 6][x1] / 10 != held / 10 || board[y1 + 6][x1] % 10 == 0 || tr == x1)) {
                                rejoin = 1;
                                // Stepping back onto the joined cell retracts the path: the old
                                // end is cleared from whichever layer holds it.
                                if (tr == x1 && (board[y1 + 12][x1] == held || board[y1 + 6][x1] / 10 == held / 10 && board[y1 + 6][x1] % 10 != 0)) {
                                    if (board[y1 + 6][or] / 10 == held / 10 && board[y1 + 12][or] != held) {
                                        board[y1 + 6][or] = 0;
                                    } else {
                                        board[y1 + 12][or] = 0;
                                        layer = 12;
                                    }
                                } else {
                                    // Extending from a vertical end bends the old straight piece
                                    // into a corner, using the side it is joined on. For example,
                                    // joined above (tc < oc) and moving left gives held+2, left
                                    // and up. An edge start with tc < 0 counts as joined above
                                    // only in row 0.
                                    if (layer == 6) {
                                        if (x1 < or) {
                                            if (tc >= 0 && tc < oc || tc < 0 && y1 == 0) {
                                                board[y1 + 6][or] = held + 2;
                                            }
                                            if (tc >= 0 && tc > oc || tc < 0 && y1 > 0) {
                                                board[y1 + 6][or] = held + 1;
                                            }
                                        }
                                        if (x1 > or) {
                                            if (tc >= 0 && tc < oc || tc < 0 && y1 == 0) {
                                                board[y1 + 6][or] = held + 3;
                                            }
                                            if (tc >= 0 && tc > oc || tc < 0 && y1 > 0) {
                                                board[y1 + 6][or] = held + 4;
                                            }
                                        }
                                    }
                                    // The new end is a straight horizontal piece in the entered
                                    // cell.
                                    board[y1 + 12][x1] = held;
                                }
                                layer = 12;
                                or = x1;
                                // This fires only after retracting onto a same-colour corner. The
                                // corner loses its horizontal arm and becomes a straight vertical
                                // end.
                                if (board[y1 + 6][x1] / 10 == held / 10 && board[y1 + 12][x1] != held) {
                                    layer = 6;
                                    board[y1 + 6][x1] = held;
                                }
                            }
                            // A step up or down is allowed when the target's vertical layer is
                            // empty or this colour. Its horizontal layer is not checked, so a
                            // vertical path can cross a horizontal piece of another colour. From a
                            // horizontal end, the target's vertical layer must be empty.
                            if (Math.abs(y1 - oc) == 1 && x1 == or && (board[y1 + 6][x1] / 10 == held / 10 || board[y1 + 6][x1] <= 0) && (layer != 12 || board[y1 + 6][x1] <= 0) && (layer != 6 || board[y1 + 6][x1] / 10 != held / 10 || board[y1 + 6][x1] % 10 == 0 || tc == y1)) {
                                rejoin = 1;
                                // Stepping back onto the joined row retracts: the old vertical
                                // piece is cleared.
                                if (tc == y1 && board[y1 + 6][x1] / 10 == held / 10) {
                                    board[oc + 6][or] = 0;
                                } else {
                                    // Extending from a horizontal end removes the old horizontal
                                    // piece and puts a corner in the vertical layer. For example,
                                    // joined from the left (tr < or) and moving up gives held+2.
                                    if (layer == 12) {
                                        board[oc + 12][or] = 0;
                                        if (y1 < oc) {
                                            if (tr >= 0 && tr < or || tr < 0 && x1 == 0) {
                                                board[oc + 6][or] = held + 2;
                                            }
                                            if (tr >= 0 && tr > or || tr < 0 && x1 > 0) {
                                                board[oc + 6][or] = held + 3;
                                            }
                                        }
                                        if (y1 > oc) {
                                            if (tr >= 0 && tr < or || tr < 0 && x1 == 0) {
                                                board[oc + 6][or] = held + 1;
                                            }
                                            if (tr >= 0 && tr > or || tr < 0 && x1 > 0) {
                                                board[oc + 6][or] = held + 4;
                                            }
                                        }
                                    }
                                    // The new end is a straight vertical piece.
                                    board[y1 + 6][x1] = held;
                                }
                                oc = y1;
                                layer = 6;
                                // After retracting onto a corner of this colour, the corner turns
                                // back into a horizontal end, and the end moves to layer 12.
                                if (board[y1 + 6][x1] / 10 == held / 10 && board[y1 + 6][x1] % 10 != 0) {
                                    layer = 12;
                                    board[y1 + 6][x1] = 0;
                                    board[y1 + 12][x1] = held;
                                }
                            }
                        }
                        // Finds the cell the new end is joined to, so the next step can tell a
                        // retraction from an extension and which corner to bend.
                        if (rejoin != 0) {
                            tr = or;
                            tc = oc;
                            if (layer == 12) {
                                // A horizontal end counts as joined on the right unless its left
                                // neighbour reaches right in this colour, or the cell is a
                                // horizontal start in column 0. In that case tr = x1-1, which is
                                // -1 at that start, just off the left edge.
                                if (!(oc > 0 && oc < 5 && or == 0 && board[y1][x1] != 0 && (board[y1][x1] / 2 + 1) * 10 == board[y1 + 12][x1]) && (or - 1 < 0 || (board[y1 + 12][x1 - 1] / 10 != held / 10 && (board[y1 + 6][x1 - 1] / 10 != held / 10 || board[y1 + 6][x1 - 1] % 10 != 3 && board[y1 + 6][x1 - 1] % 10 != 4)))) {
                                    tr = x1 + 1;
                                } else {
                                    tr = x1 - 1;
                                }
                            }
                            if (layer == 6) {
                                // A straight vertical end counts as joined below unless it is a
                                // start in the top row or the cell above reaches down (shapes 1, 4
                                // or 0 in this colour). So a row-0 start gets tc = -1, and a row-5
                                // start with nothing above gets tc = 6.
                                if (board[y1 + 6][x1] % 10 == 0) {
                                    if ((oc != 0 || board[oc][or] % 2 != 1 || (board[oc][or] / 2 + 1) * 10 != board[y1 + 6][x1]) && (oc - 1 < 0 || board[y1 - 1 + 6][x1] / 10 != held / 10 || (board[y1 - 1 + 6][x1] % 10 != 1 && board[y1 - 1 + 6][x1] % 10 != 4 && board[y1 - 1 + 6][x1] % 10 != 0))) {
                                        tc = y1 + 1;
                                    } else {
                                        tc = y1 - 1;
                                    }
                                }
                                // For a corner, the horizontal arm is taken when the neighbour on
                                // that side reaches back; otherwise the vertical arm is taken.
                                // Shape 1 therefore joins left or down.
                                if (board[y1 + 6][x1] % 10 == 1) {
                                    if (or - 1 >= 0 && (board[y1 + 12][x1 - 1] == held || board[y1 + 6][x1 - 1] / 10 == held / 10 && (board[y1 + 6][x1 - 1] % 10 == 3 || board[y1 + 6][x1 - 1] % 10 == 4))) {
                                        tr = x1 - 1;
                                    } else {
                                        tc = y1 + 1;
                                    }
                                }
                                // Shape 2 joins left or up.
                                if (board[y1 + 6][x1] % 10 == 2) {
                                    if (or - 1 >= 0 && (board[y1 + 12][x1 - 1] == held || board[y1 + 6][x1 - 1] / 10 == held / 10 && (board[y1 + 6][x1 - 1] % 10 == 3 || board[y1 + 6][x1 - 1] % 10 == 4))) {
                                        tr = x1 - 1;
                                    } else {
                                        tc = y1 - 1;
                                    }
                                }
                                // Shape 3 joins right or up.
                                if (board[y1 + 6][x1] % 10 == 3) {
                                    if (or + 1 <= 8 && (board[y1 + 12][x1 + 1] == held || board[y1 + 6][x1 + 1] / 10 == held / 10 && (board[y1 + 6][x1 + 1] % 10 == 1 || board[y1 + 6][x1 + 1] % 10 == 2))) {
                                        tr = x1 + 1;
                                    } else {
                                        tc = y1 - 1;
                                    }
                                }
                                // Shape 4 joins right or down.
                                if (board[y1 + 6][x1] % 10 == 4) {
                                    if (or + 1 <= 8 && (board[y1 + 12][x1 + 1] == held || board[y1 + 6][x1 + 1] / 10 == held / 10 && (board[y1 + 6][x1 + 1] % 10 == 1 || board[y1 + 6][x1 + 1] % 10 == 2))) {
                                        tr = x1 + 1;
                                    } else {
                                        tc = y1 + 1;
                                    }
                                }
                            }
                            rejoin = 0;
                        }
                        // On release the end is dropped and the completion test runs. go is set
                        // first and then cleared by any unsatisfied target.
                        if (mxb < 0) {
                            or = -1;
                            oc = -1;
                            held = -1;
                            go = 1;
                            for (int c1 = 0; c1 < board.length / 3; c1++) {
                                for (int c2 = 0; c2 < board[0].length; c2++) {
                                    // An even positive digit d is a target that needs colour
                                    // d/2*10; for example, 4 needs 20, the colour of start digit
                                    // 3.
                                    if (board[c1][c2] > 0
                                            && board[c1][c2] % 2 == 0) {
                                        // A target with no piece in either layer is unsatisfied.
                                        if (board[c1 + 6][c2] == 0
                                                && board[c1 + 12][c2] == 0) {
                                            go = 0;
                                        }
                                        // A vertical piece on a target must be straight and of the
                                        // matching colour.
                                        if (board[c1 + 6][c2] != 0
                                                && (board[c1 + 6][c2] % 10 != 0
                                                || board[c1 + 6][c2] / 10 * 2 != board[c1][c2])) {
                                            go = 0;
                                        }
                                        // With the vertical layer empty, the horizontal piece must
                                        // match.
                                        if (board[c1 + 12][c2] != 0
                                                && board[c1 + 6][c2] == 0
                                                && board[c1 + 12][c2] / 10 * 2 != board[c1][c2]) {
                                            go = 0;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // restart, previous and next level buttons
                        if (myb > 448) {
                            // Restart reloads the same level; the button spans x 272 to 304 in the
                            // footer.
                            if (mxb > 272 && mxb < 304) {
                                board[0][0] = -1;
                            }
                            // Previous level, wrapping from the first level to the last.
                            if (mxb > 232 && mxb < 264) {
                                board[0][0] = -1;
                                if (--no < 0) {
                                    no = levels.length() / 54 - 1;
                                }
                            }
                            // Next level, wrapping from the last level to the first.
                            if (mxb > 312 && mxb < 344) {
                                board[0][0] = -1;
                                no++;
                                if (no >= levels.length() / 54) {
                                    no = 0;
                                }
                            }
                        }
                        // A press inside the grid tries to pick up a path end, vertical layer
                        // first. layer records which layer the end is in, 6 or 12 rows below the
                        // level rows.
                        if (myb < 448) {
                            // A press on the grid tries to pick up a path end, checking the
                            // vertical layer first.
                            if (myb > 64 && mxb < 576 && mxb >= 0) {
                                x1 = mxb / 64;
                                y1 = (myb - 64) / 64;
                                held = board[y1 + 6][x1];
                                layer = 6;
                                tc = -1;
                                tr = -1;
                                ss = 0;
                                if (held != 0) {
                                    // A straight vertical piece counts a same-colour neighbour
                                    // above that reaches down (shapes 1, 4 or 0) and one below
                                    // that reaches up (2, 3 or 0).
                                    if (held % 10 == 0) {
                                        if (y1 - 1 >= 0 && board[y1 + 6 - 1][x1] / 10 == held / 10 && (board[y1 + 6 - 1][x1] % 10 == 1 || board[y1 + 6 - 1][x1] % 10 == 4 || board[y1 + 6 - 1][x1] % 10 == 0)) {
                                            ss++;
                                        }
                                        if (y1 < 5 && board[y1 + 6 + 1][x1] / 10 == held / 10 && (board[y1 + 6 + 1][x1] % 10 == 2 || board[y1 + 6 + 1][x1] % 10 == 3 || board[y1 + 6 + 1][x1] % 10 == 0)) {
                                            ss++;
                                        }
                                    }
                                    // A corner checks only its own two arms; for shape 1 these are
                                    // the cell to the left and the cell below.
                                    if (held % 10 == 1) {
                                        if (x1 - 1 >= 0 && (board[y1 + 12][x1 - 1] / 10 == held / 10 || board[y1 + 6][x1 - 1] / 10 == held / 10 && (board[y1 + 6][x1 - 1] % 10 == 3 || board[y1 + 6][x1 - 1] % 10 == 4))) {
                                            ss++;
                                        }
                                        if (y1 < 5 && board[y1 + 6 + 1][x1] / 10 == held / 10 && (board[y1 + 6 + 1][x1] % 10 == 2 || board[y1 + 6 + 1][x1] % 10 == 3 || board[y1 + 6 + 1][x1] % 10 == 0)) {
                                            ss++;
                                        }
                                    }
                                    if (held % 10 == 2) {
                                        if (x1 - 1 >= 0 && (board[y1 + 12][x1 - 1] / 10 == held / 10 || board[y1 + 6][x1 - 1] / 10 == held / 10 && (board[y1 + 6][x1 - 1] % 10 == 3 || board[y1 + 6][x1 - 1] % 10 == 4))) {
                                            ss++;
                                        }
                                        if (y1 - 1 >= 0 && board[y1 + 6 - 1][x1] / 10 == held / 10 && (board[y1 + 6 - 1][x1] % 10 == 1 || board[y1 + 6 - 1][x1] % 10 == 4 || board[y1 + 6 - 1][x1] % 10 == 0)) {
                                            ss++;
                                        }
                                    }
                                    if (held % 10 == 3) {
                                        if (x1 + 1 <= 8 && (board[y1 + 12][x1 + 1] / 10 == held / 10 || board[y1 + 6][x1 + 1] / 10 == held / 10 && (board[y1 + 6][x1 + 1] % 10 == 1 || board[y1 + 6][x1 + 1] % 10 == 2))) {
                                            ss++;
                                        }
                                        if (y1 - 1 >= 0 && board[y1 + 6 - 1][x1] / 10 == held / 10 && (board[y1 + 6 - 1][x1] % 10 == 1 || board[y1 + 6 - 1][x1] % 10 == 4 || board[y1 + 6 - 1][x1] % 10 == 0)) {
                                            ss++;
                                        }
                                    }
                                    if (held % 10 == 4) {
                                        if (x1 + 1 <= 8 && (board[y1 + 12][x1 + 1] / 10 == held / 10 || board[y1 + 6][x1 + 1] / 10 == held / 10 && (board[y1 + 6][x1 + 1] % 10 == 1 || board[y1 + 6][x1 + 1] % 10 == 2))) {
                                            ss++;
                                        }
                                        if (y1 < 5 && board[y1 + 6 + 1][x1] / 10 == held / 10 && (board[y1 + 6 + 1][x1] % 10 == 2 || board[y1 + 6 + 1][x1] % 10 == 3 || board[y1 + 6 + 1][x1] % 10 == 0)) {
                                            ss++;
                                        }
                                    }
                                    // Two joins means the middle of a path, so pickup falls
                                    // through to the horizontal layer.
                                    if (ss >= 2) {
                                        held = 0;
                                        ss = 0;
                                    }
                                    // A piece with no joins can be picked up only on an odd digit,
                                    // a start cell.
                                    if (ss == 0 && board[y1][x1] % 2 == 0) {
                                        held = 0;
                                        ss = 0;
                                    }
                                    // A start cell of this colour with one join is the path's
                                    // fixed end and is skipped; colour 20 maps back to digit 3.
                                    if (ss == 1 && (held / 10) * 2 - 1 == board[y1][x1]) {
                                        held = 0;
                                        ss = 0;
                                    }
                                }
                                // Then the horizontal layer, where only the left and right
                                // neighbours are checked.
                                if (held == 0) {
                                    held = board[y1 + 12][x1];
                                    layer = 12;
                                    if (held > 0) {
                                        if (x1 - 1 >= 0 && (board[y1 + 12][x1 - 1] / 10 == held / 10 || board[y1 + 6][x1 - 1] / 10 == held / 10 && (board[y1 + 6][x1 - 1] % 10 == 3 || board[y1 + 6][x1 - 1] % 10 == 4))) {
                                            ss++;
                                        }
                                        if (x1 + 1 <= 8 && (board[y1 + 12][x1 + 1] / 10 == held / 10 || board[y1 + 6][x1 + 1] / 10 == held / 10 && (board[y1 + 6][x1 + 1] % 10 == 1 || board[y1 + 6][x1 + 1] % 10 == 2))) {
                                            ss++;
                                        }
                                        // The middle of a horizontal run, or a lone piece off a
                                        // start cell, is not picked up.
                                        if (ss == 2) {
                                            held = -1;
                                        }
                                        if (ss == 0 && board[y1][x1] % 2 == 0) {
                                            held = -1;
                                        }
                                    }
                                }
                                // The drag starts here, and the shape digit is dropped so held is
                                // a bare colour, e.g. 13 becomes 10. rejoin = 1 makes the next tick
                                // work out tr and tc before any move.
                                if (held > 0) {
                                    rejoin = 1;
                                    or = x1;
                                    oc = y1;
                                    // Drops the shape digit so held is a bare colour, e.g. 13
                                    // becomes 10.
                                    held = (held / 10) * 10;
                                    // A first guess at the joined column; the pass on the next
                                    // tick replaces it.
                                    if (layer == 12) {
                                        tr = or + 1;
                                        if (x1 == 8 || x1 >= 1 && (board[y1 + 12][x1 - 1] == held || board[y1 + 6][x1 - 1] % 10 == 0)) {
                                            tr = or - 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Once solved, any press loads the next level, wrapping to the first.
                    if (mxb >= 0) {
                        board[0][0] = -1;
                        no++;
                        if (no >= levels.length() / 54) {
                            no = 0;
                        }
                    }
                }
            } // while
            // Ticks that did not fit remain in lag, so timing does not drift.
            lastTime = now;
            // Only the header and footer are cleared, because the board cells repaint every pixel
            // of the grid area.
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 576, 64);
            g.fillRect(0, 448, 576, 32);
            g.setFont(new Font("Monospaced", Font.BOLD, 19));
            for (int c1 = 0; c1 < board.length / 3; c1++) {
                for (int c2 = 0; c2 < board[0].length; c2++) {
                    g.setColor(new Color(240, 240, 240));
                    // Alternating shades make a checkerboard.
                    if ((c2 + c1) % 2 == 0) {
                        g.setColor(new Color(220, 220, 220));
                    }
                    g.fillRect(c2 * 64, (c1 + 1) * 64, 64, 64);
                }
            }
            g.setStroke(thickStroke);
            g.setColor(Color.BLACK);
            g.drawRect(1, 64, 574, 384);
            g.setStroke(thinStroke);
            for (int c1 = 0; c1 < board.length / 3; c1++) {
                for (int c2 = 0; c2 < board[0].length; c2++) {
                    // Horizontal pieces are drawn as a 48-pixel band in the darker shade.
                    if (board[c1 + 12][c2] > 0) {
                        g.setColor(colors[(board[c1 + 12][c2] / 10 - 1) * 2 + 1]);
                        g.fillRect(c2 * 64, (c1 + 1) * 64 + 8, 64, 48);
                    }
                    // Vertical pieces are drawn after horizontal ones, so at a crossing the
                    // vertical piece lies on top.
                    if (board[c1 + 6][c2] > 0) {
                        g.setColor(colors[(board[c1 + 6][c2] / 10 - 1) * 2 + 0]);
                        if (board[c1 + 6][c2] % 10 == 0) {
                            g.fillRect(c2 * 64 + 8, (c1 + 1) * 64, 48, 64);
                        }
                        // Shape 1: six 8-pixel columns, each starting 8 pixels lower and all
                        // ending at the cell's bottom, fill the lower-left triangle. A darker stub
                        // on the left edge meets the horizontal neighbour.
                        if (board[c1 + 6][c2] % 10 == 1) {
                            for (x1 = 0; x1 < 6; x1++) {
                                g.fillRect(c2 * 64 + 8 + x1 * 8, (c1 + 1) * 64 + (x1 + 1) * 8, 8, 56 - x1 * 8);
                            }
                            g.setColor(colors[(board[c1 + 6][c2] / 10 - 1) * 2 + 1].darker());
                            g.fillRect(c2 * 64, (c1 + 1) * 64 + 8, 8, 48);
                        }
                        // Shape 2 fills the upper-left triangle, with a stub on the left edge.
                        if (board[c1 + 6][c2] % 10 == 2) {
                            for (x1 = 0; x1 < 6; x1++) {
                                g.fillRect(c2 * 64 + 8 + x1 * 8, (c1 + 1) * 64, 8, 56 - x1 * 8);
                            }
                            g.setColor(colors[(board[c1 + 6][c2] / 10 - 1) * 2 + 1].darker());
                            g.fillRect(c2 * 64, (c1 + 1) * 64 + 8, 8, 48);
                        }
                        // Shape 3 fills the upper-right triangle, with a stub on the right edge.
                        if (board[c1 + 6][c2] % 10 == 3) {
                            for (x1 = 0; x1 < 6; x1++) {
                                g.fillRect(c2 * 64 + 48 - x1 * 8, (c1 + 1) * 64, 8, 56 - x1 * 8);
                            }
                            g.setColor(colors[(board[c1 + 6][c2] / 10 - 1) * 2 + 1].darker());
                            g.fillRect(c2 * 64 + 56, (c1 + 1) * 64 + 8, 8, 48);
                        }
                        // Shape 4 fills the lower-right triangle, with a stub on the right edge.
                        if (board[c1 + 6][c2] % 10 == 4) {
                            for (x1 = 0; x1 < 6; x1++) {
                                g.fillRect(c2 * 64 + 48 - x1 * 8, (c1 + 1) * 64 + (x1 + 1) * 8, 8, 56 - x1 * 8);
                            }
                            g.setColor(colors[(board[c1 + 6][c2] / 10 - 1) * 2 + 1].darker());
                            g.fillRect(c2 * 64 + 56, (c1 + 1) * 64 + 8, 8, 48);
                        }
                    }
                }
            }
            g.setStroke(thickStroke);
            for (int c1 = 0; c1 < board.length / 3; c1++) {
                for (int c2 = 0; c2 < board[0].length; c2++) {
                    // Targets are drawn last, over the pieces.
                    if (board[c1][c2] % 2 == 0 && board[c1][c2] > 0) {
                        g.setColor(colors[board[c1][c2] - 1]);
                        // A filled disc shows a target covered by a matching straight vertical
                        // piece.
                        if (board[c1 + 6][c2] / 10 * 2 == board[c1][c2] && board[c1 + 6][c2] % 10 == 0) {
                            g.fillOval(c2 * 64 + 17, (c1 + 1) * 64 + 17, 30, 30);
                        } else if (board[c1 + 12][c2] / 10 * 2 - 1 == board[c1][c2] - 1 && board[c1 + 6][c2] == 0) {
                            g.setColor(colors[board[c1][c2] - 2]);
                            g.fillOval(c2 * 64 + 17, (c1 + 1) * 64 + 17, 30, 30);
                        } else {
                            // An uncovered or mismatched target draws only a ring.
                            g.drawOval(c2 * 64 + 17, (c1 + 1) * 64 + 17, 30, 30);
                        }
                    }
                }
            }
            g.setStroke(thinStroke);
            g.setFont(g.getFont().deriveFont(30.0f).deriveFont(Font.BOLD));
            if (go != 0) {
                // A translucent veil over the solved board.
                g.setColor(new Color(238, 238, 238, 200));
                g.fillRect(0, 0, 576, 480);
            }
            g.setColor(Color.BLACK);
            text = "WrappingPaper4k";
            g.drawString(text, 288 - g.getFontMetrics().stringWidth(text) / 2, 50);
            // The buttons are centred at x 248, 288 and 328, inside the press zones tested above.
            if (go == 0) {
                g.drawRect(273, 452, 30, 26);
                g.drawRect(233, 452, 30, 26);
                g.drawRect(313, 452, 30, 26);
                g.drawString("R", 288 - g.getFontMetrics().stringWidth("R") / 2, 475);
                g.drawString("<", 248 - g.getFontMetrics().stringWidth("<") / 2, 475);
                g.drawString(">", 328 - g.getFontMetrics().stringWidth(">") / 2, 475);
            }
            g.setFont(g.getFont().deriveFont(18.0f).deriveFont(Font.BOLD));
            // Shows the level number counting from one and the total level count.
            g.drawString("Level: " + (no + 1) + "/" + (levels.length() / 54), 5, 44);
            if (go != 0) {
                text = "Press the mouse to start the next level";
                g.drawString(text, 288 - g.getFontMetrics().stringWidth(text) / 2, 475);
            }
            screen.drawImage(im, 0, 0, null);
            try {
                // A short sleep between frames.
                Thread.sleep(5);
            } catch (Exception e) {
            }
        } while (isActive());
    }

    /**
     * Uses the AWT 1.0 event model and only records the mouse state for the game thread. Returning
     * false leaves the event to the default handling.
     */
    @Override
    public boolean handleEvent(Event e) {
        switch (e.id) {
            case Event.MOUSE_DOWN:
            case Event.MOUSE_DRAG:
                // A press and a drag are treated alike: both just move the stored point.
                mxb = e.x;
                myb = e.y;
                break;
            case Event.MOUSE_UP:
            case Event.MOUSE_EXIT:
                // Leaving the applet with the button down counts as a release.
                mxb = -1;
                break;
        }
        return false;
    }
}
