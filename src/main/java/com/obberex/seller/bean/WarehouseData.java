/*
 * One warehouse stock row whose identity, for both equals and hashCode, is the id string alone.
 * Two rows with the same id therefore match in sets, maps and list lookups, whatever their other
 * fields hold.
 */
package com.obberex.seller.bean;

public class WarehouseData
{
    public String depot_city;
    public String brand;
    public String product_level;
    public int    type;
    public int    status;
    public String pvname;
    public int    amount;
    public Double price;
    public String created;
    public int    tag;
    public String id;
    public String stock_waring;
    public String rp_id;

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof WarehouseData)
        {
            WarehouseData d = (WarehouseData) o;
            // Compares the argument's id against this id, so a null id on the argument raises
            // NullPointerException.
            return d.id.equals(id);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Depends only on id, which keeps it consistent with equals; a null id throws here.
        return this.id.hashCode();
    }

    @Override
    public String toString()
    {
        // tag, id, stock_waring and rp_id are not included in this string.
        return "WarehouseData [depot_city=" + depot_city + ", brand=" + brand + ", product_level=" + product_level + ", type=" + type + ", status=" + status + ", pvname=" + pvname + ", amount=" + amount + ", price=" + price + ", created=" + created + "]";
    }

}
