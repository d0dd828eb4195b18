/*
 * Represents one page of a paged order list: a result flag and message, four paging numbers, and
 * the rows in orderList. The rows are instances of the inner OrderItem class, so each one belongs
 * to an Order.
 */
package com.lorvozo.bean;

import java.util.List;

/**
 * One page of the order list, filled by JSONParse.parseOrderList; orderList holds its rows.
 */
public class Order {
	/**
	 * A public field with no accessor. It is null until assigned, so check it before iterating.
	 */
	public List<OrderItem> orderList;
	private boolean result;
	private String message;
	/**
	 * The four paging ints are stored as given; nothing checks that they agree, for example that
	 * pageIndex lies within totalPageCount.
	 */
	private int pageIndex;
	private int pageSize;
	private int totalItemCount;
	private int totalPageCount;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalItemCount() {
		return totalItemCount;
	}

	public void setTotalItemCount(int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	/**
	 * A non-static inner class, so every OrderItem holds a reference to its Order, and code
	 * outside Order creates one with order.new OrderItem().
	 */
	public class OrderItem {
		private String billno;
		private String payTypeName;
		private String orderStatus;
		private String createDate;
		/**
		 * An int, unlike the string amounts in the other holders, so it arrives already numeric.
		 */
		private int amount;

		public String getBillno() {
			return billno;
		}

		public void setBillno(String billno) {
			this.billno = billno;
		}

		public String getPayTypeName() {
			return payTypeName;
		}

		public void setPayTypeName(String payTypeName) {
			this.payTypeName = payTypeName;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public int getAmount() {
			return amount;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}
	}
}
