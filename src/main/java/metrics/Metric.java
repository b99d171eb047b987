/*
 * Describes a metric by a value function, a name, an optional tag and an aggregation, and derives
 * its string key from the last three.
 */
package metrics;

public final class Metric {

    public final MetricFunction function; // Function applied to the metric value
    public final String name; // First part of the key
    public final MetricAggregation unit; // Aggregation, last part of the key
    public final String tag; // Optional middle part of the key

    public Metric(MetricFunction function, String name, MetricAggregation unit, String tag) {
        this.function = function;
        this.name = name;
        this.unit = unit;
        this.tag = tag;
    }

    /**
     * Joins name, tag and aggregation label with underscores, and drops the tag and its separator
     * when the tag is null: name "heart", tag "bpm" and MAXIMUM give "heart_bpm_max", and with no
     * tag "heart_max". An empty tag is kept, which gives a double underscore.
     */
    public final String key(){

        StringBuilder last_section_builder = new StringBuilder();
        MetricAggregation unit = this.unit;
        last_section_builder.append(unit.label);
        String name = this.name;

        String tag = this.tag;
        if( tag == null){
            StringBuilder key = new StringBuilder();
            key.append(name);
            key.append("_");
            key.append( last_section_builder.toString() );
            return key.toString();
        }
        StringBuilder key = new StringBuilder();
        key.append(name);
        key.append("_");
        key.append(tag);
        key.append("_");
        key.append( last_section_builder.toString() );
        return key.toString();
    }
}
