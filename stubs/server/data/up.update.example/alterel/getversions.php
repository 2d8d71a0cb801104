[data]
version=5.9.6.1002
size=96
url=http://up.update.example/alterel/data/filter_list.json
