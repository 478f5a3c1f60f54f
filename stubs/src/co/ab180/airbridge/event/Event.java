/*
 * Stand-in for the Airbridge SDK class of the same name: no registry here serves that SDK and no
 * attribution server is reachable. Keeps the event's category, action, label, value (null until
 * set) and a copy of its semantic attributes.
 */
package co.ab180.airbridge.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    private final String category;
    private String action;
    private String label;
    private Double value;
    private Map<String, Object> semanticAttributes = Collections.emptyMap();

    public Event(String category) {
        if (category == null || category.isEmpty()) {
            throw new IllegalArgumentException("Event category must not be empty.");
        }
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public Map<String, Object> getSemanticAttributes() {
        return semanticAttributes;
    }

    public void setSemanticAttributes(Map<String, Object> attributes) {
        semanticAttributes = attributes == null
                ? Collections.<String, Object>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
    }

    @Override
    public String toString() {
        return "Event{" + category + ", action=" + action + ", label=" + label + ", value=" + value
                + ", semanticAttributes=" + semanticAttributes + "}";
    }
}
