package mapreduce.apps.wordcount.core;

public class TextSection {
    private final String text;

    public TextSection(String text) {
        this.text = text;
    }

    /**
     * The text split on runs of non-word characters; a leading run gives an empty first word.
     */
    public String[] getWords() {
        return text.split("\\W+");
    }
}
