import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Plays E as a person would: the test does the browser's part (a Frame, an AppletStub, init()
 * and start()), drags the mouse with a Robot and reads the result back from the screen's pixels.
 * Needs a display: run it under xvfb-run.
 */
public class ETest {

    private static final Color BLUE = new Color(90, 160, 230);
    private static final Color GREEN = new Color(70, 140, 70);

    private volatile boolean active = true;
    private Frame frame;
    private E applet;
    private Robot robot;

    @Before
    public void setUp() throws Exception {
        applet = new E();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return active;
            }

            public URL getDocumentBase() {
                return null;
            }

            public URL getCodeBase() {
                return null;
            }

            public String getParameter(String name) {
                return null;
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        applet.setPreferredSize(new Dimension(576, 480));
        frame = new Frame("WrappingPaper4k");
        frame.add(applet);
        frame.pack();
        frame.setVisible(true);
        robot = new Robot();
        robot.waitForIdle();
        applet.init();
        applet.start();
        // Each step reaches the applet before it is held for several of the game's 10 ms ticks.
        robot.setAutoWaitForIdle(true);
        robot.setAutoDelay(60);
        robot.delay(500);
    }

    @After
    public void tearDown() {
        active = false;
        robot.delay(200);
        frame.dispose();
    }

    /** Presses on the first cell, moves cell by cell through the others and releases. */
    private void drag(int... cells) {
        move(cells[0] * 64 + 32, cells[1] * 64 + 96);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 2; i < cells.length; i += 2) {
            move(cells[i] * 64 + 32, cells[i + 1] * 64 + 96);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(100);
    }

    private void click(int x, int y) {
        move(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(100);
    }

    private void move(int x, int y) {
        Point p = applet.getLocationOnScreen();
        robot.mouseMove(p.x + x, p.y + y);
    }

    private Color pixel(int x, int y) {
        Point p = applet.getLocationOnScreen();
        return robot.getPixelColor(p.x + x, p.y + y);
    }

    /** The colour of a straight piece in cell (c, r), beside any target circle. */
    private Color piece(int c, int r) {
        return pixel(c * 64 + 10, r * 64 + 96);
    }

    /**
     * True when cell (c, r) shows a piece: a point left and a point right of the target circle,
     * so that corners of every shape are seen too, are not the grey of the empty board.
     */
    private boolean covered(int c, int r) {
        return !grey(piece(c, r)) || !grey(pixel(c * 64 + 54, r * 64 + 96));
    }

    private static boolean grey(Color color) {
        int v = color.getRed();
        return (v == 220 || v == 240) && color.getGreen() == v && color.getBlue() == v;
    }

    /** True when the top edges of the <, R and > boxes are drawn. */
    private boolean buttonsDrawn() {
        return Color.BLACK.equals(pixel(248, 452)) && Color.BLACK.equals(pixel(288, 452))
                && Color.BLACK.equals(pixel(328, 452));
    }

    @Test
    public void startDrawsLevelOne() {
        assertEquals(BLUE, piece(0, 0));
        assertFalse(covered(1, 0));
        assertTrue(buttonsDrawn());
    }

    @Test
    public void pathIsLaidAndRetracted() {
        drag(0, 0, 0, 1, 1, 1, 2, 1, 3, 1);
        for (int[] cell : new int[][]{{0, 0}, {0, 1}, {1, 1}, {2, 1}, {3, 1}}) {
            assertTrue(cell[0] + "," + cell[1], covered(cell[0], cell[1]));
        }
        drag(3, 1, 2, 1, 1, 1);
        assertTrue(covered(1, 1));
        assertFalse(covered(2, 1));
        assertFalse(covered(3, 1));
        // The corner at (0,1) is mid-path: pressing there picks nothing up.
        drag(0, 1, 0, 2);
        assertFalse(covered(0, 2));
        assertTrue(covered(0, 1));
    }

    @Test
    public void solvingLevelOneLeadsToLevelTwo() {
        drag(0, 0, 0, 1, 1, 1, 2, 1, 3, 1);
        assertTrue(buttonsDrawn());
        drag(3, 1, 4, 1, 4, 2, 4, 3, 4, 4, 5, 4, 6, 4, 7, 4, 8, 4, 8, 5);
        assertFalse(buttonsDrawn());
        click(288, 300);
        assertEquals(GREEN, piece(0, 5));
        assertTrue(buttonsDrawn());
    }

    @Test
    public void buttonsChangeAndRestartTheLevel() {
        click(328, 465);
        assertEquals(GREEN, piece(0, 5));
        click(248, 465);
        assertEquals(BLUE, piece(0, 0));
        click(248, 465);
        assertEquals(BLUE, piece(0, 5));
        drag(0, 5, 0, 4, 0, 3);
        assertTrue(covered(0, 3));
        click(288, 465);
        assertFalse(covered(0, 3));
        assertFalse(covered(0, 4));
        assertEquals(BLUE, piece(0, 5));
    }

    @Test
    public void stripsCrossOnLevelFive() {
        for (int i = 0; i < 4; i++) {
            click(328, 465);
        }
        drag(8, 0, 8, 1, 8, 2, 8, 3, 8, 4, 8, 5, 7, 5, 6, 5, 6, 4, 6, 3, 6, 2, 6, 1, 6, 0,
                5, 0, 4, 0, 3, 0, 3, 1, 3, 2, 3, 3, 3, 4, 3, 5);
        assertTrue(buttonsDrawn());
        drag(0, 5, 0, 4, 0, 3, 0, 2, 0, 1, 0, 0, 1, 0, 2, 0, 2, 1, 2, 2, 2, 3, 2, 4, 2, 5,
                3, 5, 4, 5, 5, 5, 5, 4, 5, 3, 5, 2, 5, 1, 5, 0);
        assertFalse(buttonsDrawn());
    }
}
