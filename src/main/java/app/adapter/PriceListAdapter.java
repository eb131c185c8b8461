/*
 * Shows up to two groups in one list: the user's quotes (SellingInfo) and goods still waiting for
 * a quote (StorageInfo), each preceded by a title row. getCount, getItemViewType and getItem all
 * map a flat position onto these groups by the same layout: title, selling rows, title, storage
 * rows. Row views of three kinds are reused through two view tags, tag_type1 holding the row kind
 * and tag_type2 its holder. Buttons in item rows carry their entity as tag and send their clicks
 * through this adapter's onClick to the PriceActionListener given at construction.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.SellingInfo;
import com.obberex.seller.bean.StorageInfo;

import util2.DateUtils;
import util2.ScreenUtil;

import java.util.List;

public class PriceListAdapter extends BaseAdapter implements View.OnClickListener{
	private static final int TYPE_SELLING=0;//我的报价
	private static final int TYPE_STORAGE=1;//待报价商品
	private static final int TYPE_LABEL=2;//分组标题行
	private Context context;
	private List<SellingInfo> sellingList;
	private List<StorageInfo> storageList;
	private PriceActionListener listener;
	
	/**
	 * Scratch holders overwritten on each bound row; the holder for a row is read from its
	 * tag_type2.
	 */
	SellingViewHolder sellingHolder = null;
	StorageViewHolder storageHolder = null;
	public PriceListAdapter(Context context,List<SellingInfo> sellingList,List<StorageInfo> storageList,PriceActionListener listener){
		this.context = context;
		this.sellingList = sellingList;
		this.storageList = storageList;
		this.listener=listener;
	}
	/**
	 * Both lists start null, so the list is empty until setSellingList or setStorageList is
	 * called.
	 */
	public PriceListAdapter(Context context,PriceActionListener listener){
		this.context = context;
		this.listener=listener;
	}
	/**
	 * Replacing a list redraws at once; passing null removes that group together with its title
	 * row.
	 */
	public void setSellingList(List<SellingInfo> sellingList){
		this.sellingList = sellingList;
		notifyDataSetChanged();
	}
	public void setStorageList(List<StorageInfo> storageList){
		this.storageList = storageList;
		notifyDataSetChanged();
	}
	/**
	 * Each non-null group adds one title row. Example: 3 selling and 2 storage entries give 3 + 2
	 * + 2 = 7 rows.
	 */
	@Override
	public int getCount() {
		if(sellingList == null && storageList == null){
			return 0;
		}else if(sellingList == null && storageList !=null){
			return storageList.size()+1;
		}else if(storageList == null && sellingList !=null){
			return sellingList.size()+1;
		}else{
			return storageList.size()+sellingList.size()+2;
		}
		
	}
	/**
	 * With 3 selling and 2 storage entries: position 0 and position 4 (3 + 1) are titles, 1 to 3
	 * are selling rows, 5 and 6 are storage rows. With no selling list, only position 0 is a title
	 * and the rest are storage.
	 */
	@Override
	public int getItemViewType(int position) {
		//第一行及两组之间的一行为分组标题行
		if((position == 0 && (sellingList!=null || storageList!=null)) || (storageList!= null && sellingList!=null && position == sellingList.size()+1) )
			return TYPE_LABEL;
		else if(sellingList!= null && position>(0) && (position<=sellingList.size()))
			return TYPE_SELLING;
		else
			return TYPE_STORAGE;
	}
	/**
	 * Matches the three row kinds TYPE_SELLING, TYPE_STORAGE and TYPE_LABEL, which are used as
	 * indices 0 to 2.
	 */
	@Override
	public int getViewTypeCount() {	
		return 3;
	}
	/**
	 * Title positions return null. A storage row's index subtracts both title rows and all selling
	 * rows: with 3 selling entries, position 5 maps to storage index 5 - 3 - 2 = 0.
	 */
	@Override
	public Object getItem(int position) {	
		if((position == 0 && (sellingList!=null || storageList!=null)) || (sellingList!= null && position == sellingList.size()+1))
			return null;
		if(sellingList!= null && position>(0) && (position<=sellingList.size())){
			return sellingList.get(position-1);
		}else if(sellingList != null && storageList != null){
			return storageList.get(position-sellingList.size()-2);
		}else if(sellingList == null && storageList != null){
			return storageList.get(position-1);
		}
		
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}	
	/**
	 * Gets a view of the right kind first, then fills it according to the row kind at this
	 * position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = obtainRowView(convertView, getItemViewType(position));
		switch (getItemViewType(position)) {
			case TYPE_LABEL:
				// Position 0 is the quotes title only when a selling list exists; otherwise, and
				// for the second title, the text is the waiting-goods title.
				if(position==0 && sellingList!=null){
					((TextView) convertView.findViewById(R.id.tv_lable)).setText("我的报价");
					// Both titles get negative top and bottom padding equal to
					// ScreenUtil.dpToPx(context, 4.0F).
					convertView.setPadding(0, -ScreenUtil.dpToPx(context, 4.0F), 0, -ScreenUtil.dpToPx(context, 4.0F));
				}else{
					((TextView) convertView.findViewById(R.id.tv_lable)).setText("待报价商品");
					convertView.setPadding(0, -ScreenUtil.dpToPx(context, 4.0F), 0, -ScreenUtil.dpToPx(context, 4.0F));
				}					
				break;
			case TYPE_SELLING:				
				sellingHolder = (SellingViewHolder) convertView.getTag(R.id.tag_type2);
				bindSellingRow(sellingHolder, (SellingInfo)getItem(position));
				break;
			case TYPE_STORAGE:	
				storageHolder = (StorageViewHolder) convertView.getTag(R.id.tag_type2);
				bindStorageRow(storageHolder, (StorageInfo)getItem(position));
				break;	
		}
		return convertView;
	}	
	/**
	 * The second parameter is a row kind, not a position. A missing view is inflated from the
	 * layout for that kind and tagged with the kind and, for item rows, a new holder.
	 */
	private View obtainRowView(View convertView, int position) {
		switch (position) {
		case TYPE_LABEL:
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_lable, null);				
				convertView.setTag(R.id.tag_type1, TYPE_LABEL);
			} else {
				// A recycled view that was not a title row is replaced with a freshly inflated
				// title row.
				if ((Integer)convertView.getTag(R.id.tag_type1) != TYPE_LABEL) {
					convertView = View.inflate(context, R.layout.item_lable, null);					
					convertView.setTag(R.id.tag_type1, TYPE_LABEL);
				}
			}
			break;
		case TYPE_SELLING:
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_my_quoted_price, null);
				SellingViewHolder sellingHolder = new SellingViewHolder(convertView);
				convertView.setTag(R.id.tag_type1, TYPE_SELLING);
				convertView.setTag(R.id.tag_type2, sellingHolder);
			} else {
				if ((Integer)convertView.getTag(R.id.tag_type1) != TYPE_LABEL) {
					convertView = View.inflate(context, R.layout.item_my_quoted_price, null);
					SellingViewHolder sellingHolder = new SellingViewHolder(convertView);
					convertView.setTag(R.id.tag_type1, TYPE_SELLING);
					convertView.setTag(R.id.tag_type2, sellingHolder);
				}
			}
			break;	
		case TYPE_STORAGE:
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_wait_quoted_price, null);
				StorageViewHolder storageHolder = new StorageViewHolder(convertView);
				convertView.setTag(R.id.tag_type1, TYPE_STORAGE);
				convertView.setTag(R.id.tag_type2, storageHolder);
			} else {
				if ((Integer)convertView.getTag(R.id.tag_type1) != TYPE_LABEL) {
					convertView = View.inflate(context, R.layout.item_wait_quoted_price, null);
					StorageViewHolder storageHolder = new StorageViewHolder(convertView);
					convertView.setTag(R.id.tag_type1, TYPE_STORAGE);
					convertView.setTag(R.id.tag_type2, storageHolder);
				}
			}
			break;			
		}
		return convertView;
	}
	/**
	 * Writes the brand after the product name in full-width brackets, coloured with an Html font
	 * tag, and shows the time left on the quote as days and hours from DateUtils.
	 */
	private void bindSellingRow(SellingViewHolder holder,SellingInfo info){
		holder.nameView.setText(Html.fromHtml(info.pname+ "<font color=\"#FA5D69\">"+"（"+ info.brand  +"）"+"</font>"));
		holder.addressView.setText("仓库："+ info.depot_address);
		holder.priceView.setText("￥" + info.price );
		holder.rangeView.setText("采购范围："+ info.initial +"-"+info.amount+"吨");
		
		long[] time = DateUtils.getDurationBetweenTimestamps(info.now_strtotime, info.undercarriage_strtotime);
		holder.dayView.setText(Html.fromHtml("报价剩余："+"<font color=\"#FA5D69\">" +time[0] + "天" + time[1] + "小时"+"</font>"));
		
		// Each button's tag holds the entry so onClick can hand it to the listener, which is why
		// one shared click handler is enough for every row.
		holder.deleteIcon.setTag(info);
		holder.updateButton.setTag(info);
		holder.deleteIcon.setOnClickListener(this);
		holder.updateButton.setOnClickListener(this);
	}
	/**
	 * Fills a waiting-goods row; level and product name are joined with no space between them.
	 */
	private void bindStorageRow(StorageViewHolder holder,StorageInfo info){	
		holder.levelProductView.setText(info.level+info.product);		
		holder.brandView.setText("品牌："+info.brand);
		holder.cityView.setText("产地："+info.city_name);
		holder.warehouseView.setText("仓库："+info.address);
		holder.stockView.setText("库存："+info.amount+"吨");
		holder.publishButton.setTag(info);
		holder.publishButton.setOnClickListener(this);
	}

	/**
	 * Holds the views of a quote row so they are looked up once per inflated view.
	 */
	static class SellingViewHolder {
		TextView nameView;		
		TextView addressView;
		ImageView deleteIcon;
		TextView priceView;
		TextView rangeView;
		TextView dayView;
		Button updateButton;
		public SellingViewHolder(View view){
			nameView = (TextView) view.findViewById(R.id.tv_name);
			addressView = (TextView) view.findViewById(R.id.tv_address);
			deleteIcon = (ImageView) view.findViewById(R.id.iv_del);			
			priceView = (TextView) view.findViewById(R.id.tv_price);
			rangeView = (TextView) view.findViewById(R.id.tv_range_purchase);
			dayView = (TextView) view.findViewById(R.id.tv_day);
			updateButton = (Button) view.findViewById(R.id.btn_update_price);
		}
	}

	/**
	 * Holds the views of a waiting-goods row; the product name uses the same tv_name id as quote
	 * rows, in its own layout.
	 */
	static class StorageViewHolder {
		TextView levelProductView;
		TextView brandView;
		TextView cityView;
		TextView stockView;
		TextView warehouseView;
		Button publishButton;
		public StorageViewHolder(View view){
			levelProductView = (TextView) view.findViewById(R.id.tv_name);
			brandView = (TextView) view.findViewById(R.id.tv_brand);
			cityView = (TextView) view.findViewById(R.id.tv_address_origin);
			stockView = (TextView) view.findViewById(R.id.tv_stock);
			warehouseView = (TextView) view.findViewById(R.id.tv_address_warehouse);
			publishButton = (Button) view.findViewById(R.id.btn_publish_price);
		}
	}
	
	public interface PriceActionListener{
		/**
		 * 删除报价
		 * @param info
		 */
		void deleteSelling(SellingInfo info);
		
		/**
		 * 修改报价
		 * @param info
		 */
		void updatePrice(SellingInfo info);
		
		/**
		 * 发布待报价商品
		 * @param info
		 */
		void publishStorage(StorageInfo info);
	}

	/**
	 * Dispatches on the clicked view's id and casts its tag to the entity kind that bind set on
	 * that button.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_del://删除报价
			listener.deleteSelling((SellingInfo)v.getTag());
			break;
		case R.id.btn_update_price://修改报价
			listener.updatePrice((SellingInfo)v.getTag());
			break;
		case R.id.btn_publish_price://发布待报价商品
			listener.publishStorage((StorageInfo)v.getTag());
			break;
		}		
	}
}
