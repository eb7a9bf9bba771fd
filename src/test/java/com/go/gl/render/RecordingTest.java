/*
 * Tests the recording side of the GL renderer. GlCanvas records draw callbacks into chains of
 * DrawNode, which the replay helper walks as the render thread does. SlotBuffer keeps static read
 * and write versions that double-buffer frames between the two threads. Sprites and text are
 * recorded as textured commands once the shaders have loaded from resources.
 */
package com.go.gl.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * Holds the callback names in the order replay calls them.
     */
    private final List<String> log = new ArrayList<String>();

    private DrawCallback named(final String name) {
        return new DrawCallback() {
            @Override
            public void draw(long drawingTime, DrawParams p) {
                log.add(name);
            }
        };
    }

    /** Replays a chain as the render thread does: a node, its sub-recording, then what follows. */
    private static void replay(DrawNode node, long time) {
        // readParent serves as the link to the next command, and getSibling leads to a nested
        // recording that replays before the commands that follow it.
        while (node != null) {
            node.callback.draw(time, node.params);
            if (node.getSibling() != null) {
                replay(node.getSibling(), time);
            }
            node = node.readParent();
        }
    }

    @Test
    public void commandsReplayInRecordingOrderAndReRecordingFreesTheirParams() {
        GlCanvas canvas = new GlCanvas(8);
        canvas.setViewSize(100, 100);
        DrawNode root = DrawNode.obtain();

        canvas.beginRecording(root);
        canvas.recordCommand(named("a"), null);
        // swapRecorder makes a fresh node the recording target and returns the previous one.
        // endRecording(old) returns to that target, so "c" follows the nested "b" and the replay
        // reads a, b, c.
        DrawNode old = canvas.swapRecorder(DrawNode.obtain());
        canvas.recordCommand(named("b"), null);
        canvas.endRecording(old);
        DrawParams params = DrawParams.obtain();
        canvas.recordCommand(named("c"), params);
        canvas.endRecording(null);
        replay(root, 0);
        assertEquals("[a, b, c]", log.toString());

        // Recording root again with nothing drops the previous frame's commands, and their params
        // return to the pool, so the next obtain hands back the same object.
        canvas.beginRecording(root);
        canvas.endRecording(null);
        assertSame("the old frame's params went back to the pool", params, DrawParams.obtain());
    }

    @Test
    public void writerWaitsForTheReaderAndEachSideKeepsItsBuffer() {
        // The versions are static, so this reset keeps an earlier test from leaving a frame half
        // written.
        SlotBuffer.reset();
        SlotBuffer buffers = new SlotBuffer();
        buffers.setSlot(0, "first");
        buffers.setSlot(1, "second");

        Object frame1 = buffers.getCurrent();
        // The writer moves to the other slot, so getCurrent now returns the second buffer.
        assertTrue(SlotBuffer.advanceWrite());
        Object frame2 = buffers.getCurrent();
        assertNotSame(frame1, frame2);
        // With two slots, the writer can neither advance nor commit again until the reader has
        // moved.
        assertFalse("the writer may not move onto the slot being read", SlotBuffer.advanceWrite());
        assertFalse(SlotBuffer.tryCommitWrite());

        assertTrue(SlotBuffer.advanceRead());
        // The reader is now on frame2, the slot the writer just finished; the commit then puts the
        // writer back on frame1.
        assertSame(frame2, buffers.getSlotAt(SlotBuffer.getReadVersion()));
        assertTrue(SlotBuffer.tryCommitWrite());
        assertSame("the writer reuses the buffer the reader has left", frame1, buffers.getCurrent());
    }

    @Test
    public void spriteRecordsATexturedDrawOnceShadersAreLoaded() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Loads the shader sources from resources before the sprite records, because its command
        // refers to ShaderCache.get(2).
        GlResourceManager.getInstance().reloadAll(res);
        SpriteDrawable sprite = new SpriteDrawable(res, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        GlCanvas canvas = new GlCanvas(8);
        DrawNode root = DrawNode.obtain();

        canvas.beginRecording(root);
        sprite.attachTo(canvas);
        canvas.endRecording(null);

        // The recorded command is the node that follows root in the chain.
        DrawNode command = root.readParent();
        assertNotNull(command);
        assertSame(ShaderCache.get(2), command.params.shader);
        assertTrue("the shader sources load and link", ShaderCache.get(2).use());
        assertTrue(ColorShader.getInstance().use());
        assertTrue(LayerCache.getCurrent().use());
        replay(root, SlotBuffer.getReadVersion());
        sprite.release();

        canvas.beginRecording(root);
        canvas.drawText("3", 10, 20, new Paint());
        canvas.endRecording(null);
        // The text's command carries a texture in its params.
        assertNotNull("a label is drawn as a textured command", root.readParent().params.texture);
    }
}
