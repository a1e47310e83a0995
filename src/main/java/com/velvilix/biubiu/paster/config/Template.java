/*
 * Holds one template: start turns the PasterBean configs in layerMap into GlPaster objects, kept
 * both in itemMap by layer key and in sortedItems by config order, which updateTime then advances
 * and drawFrame renders while the template is started. setListener passes the trigger callback to
 * the pasters, and setTracks supplies the two shader programs drawFrame uses. Call start before
 * setListener, because setListener walks sortedItems, which start creates. release frees the track
 * programs and textures, and reset also destroys the pasters and clears the started flag so start
 * can rebuild them.
 */
package com.velvilix.biubiu.paster.config;

import android.content.Context;
import android.opengl.Matrix;
import android.util.SparseArray;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.face.action.ActionType;
import com.velvilix.biubiu.texture.program.Texture2dProgram;
import com.velvilix.biubiu.glpaster.GlPaster;
import com.velvilix.biubiu.glpaster.GlPasterGroup;
import com.velvilix.biubiu.glpaster.HandTriggerPaster;
import com.velvilix.biubiu.glpaster.TrackPaster;
import com.velvilix.biubiu.glpaster.TriggerListener;
import com.velvilix.biubiu.videorecorder.VideoRecorderActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Template 一个Template包括多个layer(PasterBean + GlPaster + addtional info like tracks)
 */
public final class Template {
    /**
     * Orthographic projection set in the constructor; copies made by copyOf share this same array.
     */
    private float[] projectionMatrix = new float[16];
    /**
     * Last listener given to setListener; start never reads it, so pasters built by a later start
     * only get a listener when setListener is called again.
     */
    private TriggerListener callback;
    /**
     * Set by start when any layer is TRACK or ACTIONTRIGGER; reset does not clear it.
     */
    private boolean hasTrack;
    /**
     * Stops a second start from running until reset, and gates drawFrame, updateTime and refresh.
     */
    private boolean started;
    private long startTime; //start of the whole template
    private long endTime; //end time of the  whole template
    private long currentTime; //the last time updated
    private Texture2dProgram leftTrack;
    private Texture2dProgram rightTrack;
    /**
     * Time passed to the most recent drawFrame, stored even when not started.
     */
    private long frameTime;
    public boolean enabled = false;
    public boolean hasMusic;
    public int version; //Template version
    public int frameRate = VideoRecorderActivity.maxRecordMs;
    public int mode;
    public int category;
    public String name;
    public String musicPath;
    public String tag;
    /**
     * Layer key to built GlPaster, using the same keys as layerMap; null until start or copyOf.
     */
    public HashMap itemMap;
    /**
     * Layer key to PasterBean, created by TemplateHelper while parsing the config file; start
     * reads it and copyOf shares it.
     */
    public HashMap layerMap;
    public SparseArray sparseMap;
    private List sortedItems; // pasters sorted by their order

    public Template() {
        // Maps x from 0 to 1 and y from 0 to 1.77778 (16/9), with bottom and top swapped so that y
        // grows downward from 0 at the top edge; for example y 0.889 lands at the vertical centre.
        Matrix.orthoM(projectionMatrix, 0, 0, 1, 1.77778f, 0, -1f, 1f); //assume screen is 9:16
    }

    /**
     * Stores in the copy whatever GlPaster.copyFrom returns for each of from's items and sorts the
     * result by order, while layerMap, sparseMap, the projection array and both track programs
     * stay shared references, so releasing either template releases the same programs.
     * from.itemMap must be non-null, as it is after start, or the iteration throws.
     */
    public static Template copyOf(Template from) {
        Template copy = new Template();
        copy.musicPath = from.musicPath;
        copy.currentTime = from.currentTime;
        copy.endTime = from.endTime;
        copy.layerMap = from.layerMap;
        copy.itemMap = from.itemMap;
        // Replaces the shared map just assigned, so the copy gets its own paster map.
        copy.itemMap = new HashMap();
        copy.sortedItems = new ArrayList();
        Iterator<HashMap.Entry> iterator = from.itemMap.entrySet().iterator();

        while (iterator.hasNext()) {
            HashMap.Entry<Object, GlPaster> entry = iterator.next();
            GlPaster item = entry.getValue();
            item = item.copyFrom(entry.getValue());
            copy.itemMap.put(entry.getKey(), item);
            copy.sortedItems.add(item);
        }

        if (copy.sortedItems.size() > 0) {
            Collections.sort(copy.sortedItems, new TemplateComparator());
        }

        copy.hasTrack = from.hasTrack;
        copy.started = from.started;
        copy.frameTime = from.frameTime;
        copy.hasMusic = from.hasMusic;
        copy.name = from.name;
        copy.category = from.category;
        copy.projectionMatrix = from.projectionMatrix;
        copy.startTime = from.startTime;
        copy.leftTrack = from.leftTrack;
        copy.rightTrack = from.rightTrack;
        copy.enabled = from.enabled;
        copy.mode = from.mode;
        copy.tag = from.tag;
        copy.sparseMap = from.sparseMap;
        return copy;
    }

    /**
     * Picks one prompt string from the layers' trigger types and returns null when none matches;
     * layerMap must be non-null unless category is 2.
     */
    public final String getHintText(Context context){
        String hintText = null;

        // Category 2 returns the link prompt without looking at the layers.
        if (category == 2) {
            hintText = context.getResources().getString(R.string.action_prompt_golink);
            return hintText;
        }

        ActionType targetAction = ActionType.NONE;
        // Stops at the first layer whose trigger is not CLOSEMOUTH, NONE or FACEAPPEAR, and
        // HashMap order decides which one wins when several qualify. If none qualifies,
        // targetAction keeps the last layer's value: layers CLOSEMOUTH and FACEAPPEAR give null,
        // CLOSEMOUTH plus WINK gives the wink prompt, and an empty map leaves NONE.
        for (HashMap.Entry pasterBeanEntry : (Set<HashMap.Entry>) layerMap.entrySet()) {
            PasterBean bean = (PasterBean) pasterBeanEntry.getValue();
            targetAction = bean.triggerOnType;
            if (!targetAction.equals(ActionType.CLOSEMOUTH) && !targetAction.equals(ActionType.NONE) && !targetAction.equals(ActionType.FACEAPPEAR)) {
                break;
            }
        }

        // Only SWINGHEAD, EYEBROW, OPENMOUTH and WINK have prompts; every other type falls through
        // and returns null.
        switch (targetAction) {
            case SWINGHEAD:
                hintText = context.getResources().getString(R.string.action_prompt_swinghead);
                break;
            case EYEBROW:
                hintText = context.getResources().getString(R.string.action_prompt_eyebrow);
                break;
            case OPENMOUTH:
                hintText = context.getResources().getString(R.string.action_prompt_openmouth);
                break;
            case WINK:
                hintText = context.getResources().getString(R.string.action_prompt_wink);
                break;
        }
        return  hintText;
    }

    //draw the sprites
    public final void drawFrame(int texIds, int texIdf, long time, int aspectRatio, int rotation, FaceFrame f, FaceFrame lastFrame) {
        frameTime = time;
        if (started) {
            // Draws in sortedItems order, so a layer with a higher order is drawn after the lower
            // ones.
            for (GlPaster toDraw : (List<GlPaster>) sortedItems) {
                // attachType 0 draws with leftTrack and any other value with rightTrack; both come
                // from setTracks and are null until it is called.
                if (toDraw.config.attachType == 0) {
                    toDraw.draw(texIds, texIdf, time, aspectRatio, rotation, f, lastFrame, leftTrack, projectionMatrix);
                } else {
                    toDraw.draw(texIds, texIdf, time, aspectRatio, rotation, f, lastFrame, rightTrack, projectionMatrix);
                }
            }
        }
    }

    //start the template
    public final synchronized void start(long time) {
        // Runs only on the first call after construction or reset; later calls are ignored, so new
        // layers need a reset first.
        if (!started) {
            startTime = time;
            // New containers on each start, so pasters from an earlier run are not reused.
            itemMap = new HashMap();
            sortedItems = new ArrayList();

            if (null != layerMap) {
                Iterator<HashMap.Entry> iterator = layerMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    HashMap.Entry<Object, PasterBean> entry = iterator.next();
                    PasterBean pasterItem = entry.getValue();
                    GlPaster e = null;
                    // Each layer becomes a single paster, or for faceIndex -1 a GlPasterGroup of
                    // two pasters with playSpeed 1 and 2. A single paster gets playSpeed 2 when
                    // faceIndex is 2 and 1 otherwise; faceIndex 0, for example, gives 1.
                    if (pasterItem.spriteType.equals(SpriteType.SCENE)) {
                        if (pasterItem.faceIndex == -1) {
                            //both faces,wrap to groups

                            GlPaster group0 = new TrackPaster(pasterItem);
                            group0.playSpeed = 1;

                            GlPaster group1 = new TrackPaster(pasterItem);
                            group1.playSpeed = 2;

                            e = new GlPasterGroup(group0, group1);
                            // The group also gets the bean as its config, because drawFrame reads
                            // config.attachType and the comparator reads config.order from every
                            // top-level item.
                            e.config = pasterItem;
                        } else {
                            e = new TrackPaster(pasterItem);
                            if (pasterItem.faceIndex == 2) {
                                e.playSpeed = 2;
                            } else {
                                e.playSpeed = 1;
                            }
                        }

                    } else if (pasterItem.spriteType.equals(SpriteType.TRACK)) {  //sprite follows track
                        // SCENE layers leave hasTrack unchanged, while TRACK and trigger layers
                        // set it.
                        hasTrack = true;
                        if (pasterItem.faceIndex == -1) {
                            //both faces,wrap to groups

                            GlPaster group0 = new TrackPaster(pasterItem);
                            group0.playSpeed = 1;

                            GlPaster group1 = new TrackPaster(pasterItem);
                            group1.playSpeed = 2;

                            e = new GlPasterGroup(group0, group1);
                            e.config = pasterItem;
                        } else {
                            e = new TrackPaster(pasterItem);
                            if (pasterItem.faceIndex == 2) {
                                e.playSpeed = 2;
                            } else {
                                e.playSpeed = 1;
                            }
                        }


                    } else if (pasterItem.spriteType.equals(SpriteType.ACTIONTRIGGER)) {
                        // Trigger layers use HandTriggerPaster, the only type that setListener
                        // hands the callback to, alone or in a group.
                        hasTrack = true;
                        if (pasterItem.faceIndex == -1) {
                            //both faces,wrap to groups

                            GlPaster group0 = new HandTriggerPaster(pasterItem);
                            group0.playSpeed = 1;

                            GlPaster group1 = new HandTriggerPaster(pasterItem);
                            group1.playSpeed = 2;

                            e = new GlPasterGroup(group0, group1);
                            e.config = pasterItem;
                        } else {
                            e = new HandTriggerPaster(pasterItem);
                            if (pasterItem.faceIndex == 2) {
                                e.playSpeed = 2;
                            } else {
                                e.playSpeed = 1;
                            }
                        }
                    }

                    // Uses the same key as layerMap, so itemMap and sortedItems hold the same
                    // objects.
                    itemMap.put(entry.getKey(), e);
                    sortedItems.add(e);
                }

                // Sorting is skipped for zero or one item, where the order cannot change.
                if (sortedItems.size() > 1) {
                    Collections.sort(sortedItems, new TemplateComparator());
                }
            } else {
                // With no layer map the template still becomes started, but its lists are empty,
                // so drawing and updating do nothing.
                Logger.error("Template", "start, pasterMap is null");
            }

            started = true;
        }
    }

    //time of the whole beneath video/photo
    public final void updateTime(long time, int facesCount) {
        // The time is stored even before start; each paster then gets it with the face count, in
        // draw order.
        currentTime = time;
        if (started) {
            for (GlPaster toDraw : (List<GlPaster>) sortedItems) {
                toDraw.update(currentTime, facesCount);
            }
        }
    }

    //Trigger event callback
    public final void setListener(TriggerListener l) {
        // Must follow start: sortedItems is null before the first start and empty after reset, so
        // the callback reaches no paster until the next start followed by another call.
        callback = l;
        for (GlPaster toDraw : ((List<GlPaster>) sortedItems)) {
            if (toDraw instanceof HandTriggerPaster) {
                ((HandTriggerPaster) toDraw).listener = callback;
            } else if (toDraw instanceof GlPasterGroup) {
                ((GlPasterGroup) toDraw).setListener(callback);
            }
        }
    }

    //used to render track sprites
    public final void setTracks(Texture2dProgram left, Texture2dProgram right) {
        // release later calls release on both programs, and copies made by copyOf share them.
        leftTrack = left;
        rightTrack = right;
    }

    public final boolean isStarted() {
        return started;
    }

    public final boolean isTracking() {
        return hasTrack;
    }

    /**
     * Frees both track programs and every paster's texture but keeps the references and the
     * started flag; reset builds on this to also discard the pasters.
     */
    public final synchronized void release() {
        if (leftTrack != null) {
            leftTrack.release();
        }
        if (rightTrack != null) {
            rightTrack.release();
        }
        if (itemMap != null) {
            for (GlPaster toDraw : (Collection<GlPaster>) itemMap.values()) {
                toDraw.deleteTexture();
            }
        }
    }

    public final void reset() {
        release();
        if (null != itemMap) {
            Collection<GlPaster> gPases = itemMap.values();
            for (GlPaster it : gPases) {
                it.destroy();
            }
            // Clearing the values view empties itemMap itself, so the next start rebuilds it.
            gPases.clear();
            if (null != sortedItems) {
                sortedItems.clear();
            }
        }

        // Lets the next start rebuild the pasters from layerMap.
        started = false;
    }

    /**
     * Calls each paster's own release instead of deleteTexture and leaves the track programs and
     * both lists alone; does nothing before start.
     */
    public final void refresh() {
        if (started) {
            for (GlPaster toDraw : ((List<GlPaster>) sortedItems)) {
                toDraw.release();
            }
        }
    }
}
