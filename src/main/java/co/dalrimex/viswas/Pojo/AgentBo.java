package co.dalrimex.viswas.Pojo;

/**
 * An item of DropdownAdapter2. Only its name is read (DropdownAdapter2).
 */
public class AgentBo {

    private String name;

    public String getName() {
        return name;
    }
}
