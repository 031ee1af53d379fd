/*
 * Holds the path of one status file for StatusMediaAdapter to load into a grid cell.
 */
package com.example.samplestickerapp;

//A file of WhatsApp's status folder
class StatusMedia {
    final String path;

    StatusMedia(String path) {
        this.path = path;
    }
}
