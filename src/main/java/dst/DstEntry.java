/*
 * Pairs a zone name with its start and end rules; DstSchedule keys entries by name.
 */
package dst;

public class DstEntry
{

    public String name = null;
    public DstRule start;
    public DstRule end;

    public DstEntry(String name, DstRule start, DstRule end)
    {

        this.name = name;
        this.start = start;
        this.end = end;
    }
}
