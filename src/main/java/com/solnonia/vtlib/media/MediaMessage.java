/*
 * Media message that records a text message and two path lists, one of kept media and one of media
 * marked for deletion. Paths are kept as Strings, and Media objects are rebuilt from them on every
 * read, so only Strings and lists go through serialization.
 */
package com.solnonia.vtlib.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contient les informations lies a un media
 *
 */
public class MediaMessage implements Serializable {

    private String message = "";
    private String itemName = "";
    /**
     * Paths in the order addMedia received them. Duplicates are allowed.
     */
    private List<String> mediaAbsolutePathList = new ArrayList<>();
    private List<String> mediaAbsolutePathToDelete = new ArrayList<>();
    private String tag = "";

    public String getMessage() {
        return message;
    }

    public MediaMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Each call builds new Media objects and a new mutable list, so changes to the result never
     * reach this message. Use addMedia or removeMedia instead.
     */
    public List<Media> getMediaList() {
        List<Media> mediaList = new ArrayList<>();
        for (String mediaAbsolutePath : mediaAbsolutePathList) {
            Media media = new Media();
            media.setAbsolutePath(mediaAbsolutePath);
            mediaList.add(media);
        }

        return mediaList;
    }

    public void addMedia(Media media) {
        mediaAbsolutePathList.add(media.getAbsolutePath());
    }

    public String getTag() {
        return tag;
    }

    public List<Media> getMediaToDelete() {
        List<Media> mediaList = new ArrayList<>();
        for (String mediaAbsolutePath : mediaAbsolutePathToDelete) {
            Media media = new Media();
            media.setAbsolutePath(mediaAbsolutePath);
            mediaList.add(media);
        }
        // Unlike getMediaList, this result is read-only, and changing it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(mediaList);
    }

    /**
     * The path is recorded for deletion even if it was never added. List.remove(Object) drops only
     * the first equal entry: with paths [a, b, a], removing a leaves [b, a] and adds a to the
     * delete list.
     */
    public void removeMedia(Media media) {
        mediaAbsolutePathToDelete.add(media.getAbsolutePath());
        mediaAbsolutePathList.remove(media.getAbsolutePath());
    }
}
