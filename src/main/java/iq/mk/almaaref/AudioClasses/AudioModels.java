/*
 * Holds the title, content, image, file and f_id of one audio item as package-visible strings
 * filled in by its constructor.
 */
package iq.mk.almaaref.AudioClasses;

// One audio item of a section
public class AudioModels {
    String title, content, image, file, f_id;

    public AudioModels(String title, String content, String image, String file, String f_id) {
        this.title = title;
        this.content = content;
        this.image = image;
        this.file = file;
        this.f_id = f_id;
    }
}
