package com.iplanet.jato.view.html;

/**
 * Stand-in for the web framework's option list: labels paired with values by position.
 */
public class OptionList {
    private String[] labels;
    private String[] values;

    public OptionList(String[] labels, String[] values) {
        this.labels = labels;
        this.values = values;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(labels[i]).append('=').append(values[i]);
        }
        return sb.append(']').toString();
    }
}
