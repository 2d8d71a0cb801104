[data]
version=5.9.6.1002
size=2
url=http://up.update.example/alterel/data/filter_list.json
