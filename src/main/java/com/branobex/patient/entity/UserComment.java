/*
 * Plain holder of a comment's fields, each a String with a getter and setter; nothing is
 * validated, so every field may be null or empty.
 */
package com.branobex.patient.entity;

/** A user's video comment: its title, description, score out of 5, the video and its first frame. */
public class UserComment {

    private String title;
    private String description;
    /**
     * The score is text, not a number, so its range is not checked here; a caller must parse it
     * and keep it within 0 to 5.
     */
    private String score;
    private String videoPath;
    private String videoDiyizhen;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoDiyizhen() {
        return videoDiyizhen;
    }

    public void setVideoDiyizhen(String videoDiyizhen) {
        this.videoDiyizhen = videoDiyizhen;
    }
}
